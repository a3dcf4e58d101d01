package com.dalmenia.betdroid_lib.util;

/**
 * The language the backend is asked in.
 */
public class BwinLanguage {

    /** "en", "de", ...: the app's current language. */
    public static String getLanguagePrefix() {
        return LocaleHelper.getCurrentLanguage();
    }
}
