/*
 * A lazily built singleton that holds the Tag Manager data layer and pushes events straight into
 * it.
 */
package com.dalmenia.betdroid_lib.tracking;

import android.content.Context;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.Collections;
import java.util.Map;

/**
 * Sends the app's events to Google Tag Manager's data layer.
 */
public class GTMTracker {

    public enum RateTheApp {
        RateTheAppOpen, RateTheAppRate, RateTheAppLater, RateTheAppNever
    }

    private static GTMTracker instance;

    private final DataLayer dataLayer;

    private GTMTracker(Context context) {
        // Taking the application context keeps the singleton from holding on to an activity.
        dataLayer = TagManager.getInstance(context.getApplicationContext()).getDataLayer();
    }

    /**
     * Synchronized, so two first calls at once build only one instance. The context passed in
     * later calls is ignored.
     */
    public static synchronized GTMTracker getInstance(Context context) {
        if (instance == null) instance = new GTMTracker(context);
        return instance;
    }

    public void pushEvent(String event, Map<String, Object> data) {
        dataLayer.pushEvent(event, data);
    }

    public void onRateTheAppEvent(RateTheApp event) {
        // For example, RateTheAppLater is pushed as the event RateTheApp with action
        // "RateTheAppLater".
        pushEvent("RateTheApp", Collections.<String, Object>singletonMap("action", event.name()));
    }
}
