package com.dalmenia.betdroid_lib.tracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Sends the app's events to Google Tag Manager's data layer. Tag Manager is not part of this build, so the
 * events are logged.
 */
public class GTMTracker {

    public enum RateTheApp {
        RateTheAppOpen, RateTheAppRate, RateTheAppLater, RateTheAppNever
    }

    private static GTMTracker instance;

    public static synchronized GTMTracker getInstance(Context context) {
        if (instance == null) instance = new GTMTracker();
        return instance;
    }

    public void pushEvent(String event, Map<String, Object> data) {
        Log.i("GTM", event + " " + data);
    }

    public void onRateTheAppEvent(RateTheApp event) {
        pushEvent("RateTheApp", java.util.Collections.<String, Object>singletonMap("action", event.name()));
    }
}
