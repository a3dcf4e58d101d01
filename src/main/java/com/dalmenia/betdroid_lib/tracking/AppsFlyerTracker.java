package com.dalmenia.betdroid_lib.tracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * The AppsFlyer side of the native screens. AppsFlyer is not part of this build: the events are only logged.
 */
public class AppsFlyerTracker {

    /** A deep link opened the app. */
    public static void handleDeepLinkActivityOnCreate(Activity activity) {
        Log.i("AppsFlyer", "deep link " + activity.getIntent().getData());
    }

    /** A bet was placed. */
    public static void handleSuccessfullBetplacement(Context context, double stake, String currency) {
        Log.i("AppsFlyer", "bet placed, stake " + stake + " " + currency);
    }
}
