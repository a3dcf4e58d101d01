package com.dalmenia.betdroid_lib.tracking;

import android.util.Log;

/**
 * The AppsFlyer side of the web wrapper. AppsFlyer is not part of this build: no deep link comes from it.
 */
public class WrapperAppsFlyerTracker {

    private static volatile String deepLinkUrl;

    public static void handleMainActivityOnCreate(String currency) {
        Log.i("AppsFlyer", "main activity created, currency " + currency);
    }

    /** The deep link AppsFlyer opened the app with, or null. */
    public static String getDeepLinkUrlFromAppsFlyer() {
        return deepLinkUrl;
    }
}
