package com.dalmenia.betdroid_lib.util;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * The app's language: the one the portal last switched to, else the device's.
 */
public class LocaleHelper {
    private static final String LANGUAGE_KEY = "app_language";
    private static volatile String currentLanguage;

    public static String getCurrentLanguage() {
        String language = currentLanguage;
        return language != null ? language : Locale.getDefault().getLanguage();
    }

    /** Keeps the language and uses it for the app's texts from now on. */
    public static void setLanguage(Context context, String language) {
        currentLanguage = language;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LANGUAGE_KEY, language).apply();
    }

    /** Takes the kept language, if any. */
    public static void init(Context context) {
        currentLanguage = PreferenceManager.getDefaultSharedPreferences(context).getString(LANGUAGE_KEY, null);
    }

    private static Context localized(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(getCurrentLanguage()));
        return context.createConfigurationContext(configuration);
    }

    public static String getString(Context context, int resId) {
        return localized(context).getString(resId);
    }

    /** The text with {0}, {1}, ... replaced by the arguments. */
    public static String getString(Context context, int resId, String[] args) {
        String text = getString(context, resId);
        for (int i = 0; i < args.length; i++) {
            text = text.replace("{" + i + "}", args[i]);
        }
        return text;
    }
}
