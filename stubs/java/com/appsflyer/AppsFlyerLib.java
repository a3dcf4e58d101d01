/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer), an ad attribution service that can not be had here: only the
 * members the app calls.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps what the app reports instead of sending it: the start, the currency, the in-app events, the deep links. */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private boolean tracking;
    private String currencyCode;
    private final List<Event> events = new ArrayList<>();
    private final List<Uri> deepLinks = new ArrayList<>();

    /** An in-app event: its name and values. */
    public static class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public synchronized void startTracking(Application application) {
        tracking = true;
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new Event(eventName, eventValues == null ? new HashMap<String, Object>() : new HashMap<>(eventValues)));
    }

    public synchronized void sendDeepLinkData(Activity activity) {
        Uri link = activity.getIntent().getData();
        if (link != null) deepLinks.add(link);
    }

    public synchronized boolean isTracking() {
        return tracking;
    }

    public synchronized String getCurrencyCode() {
        return currencyCode;
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized List<Uri> getDeepLinks() {
        return new ArrayList<>(deepLinks);
    }
}
