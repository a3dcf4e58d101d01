package com.dalmenia.betdroid_lib.tracking;

import android.content.Context;
import android.util.Log;
import android.app.Activity;

/**
 * The AppsFlyer events of the native screens. AppsFlyer is not part of this build: the events are logged.
 */
public class AppsFlyerTracker {

    public static void handleSuccessfullBetplacement(Context context, double stake, String currency) {
        Log.i("AppsFlyer", "bet placed, stake " + stake + " " + currency);
    }

    /** A deep link opened the app. */
    public static void handleDeepLinkActivityOnCreate(Activity activity) {
        Log.i("AppsFlyer", "deep link " + activity.getIntent().getData());
    }
}
