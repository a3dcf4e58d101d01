/*
 * Stand-in for the OtherLevels SDK (com.otherlevels.android.sdk), a marketing push and tracking
 * service that can not be had here: only the members the app calls.
 */
package com.otherlevels.android.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.otherlevels.android.sdk.tracking.tag.TagType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps what the app sends instead of sending it: the app events (name and JSON), the tag values,
 * the push device token and the intents registered. It fails like the SDK when used before init.
 */
public class OlAndroidLibrary {
    private static OlAndroidLibrary instance;

    private String trackingId = UUID.randomUUID().toString();
    private String deviceToken;
    private final List<String[]> appEvents = new ArrayList<>();
    private final Map<String, String> tags = new HashMap<>();
    private final List<Intent> intents = new ArrayList<>();

    public static synchronized void init(Application application, Options options) {
        instance = new OlAndroidLibrary();
    }

    public static synchronized OlAndroidLibrary getInstance(Context context) {
        if (instance == null) {
            throw new IllegalStateException("OlAndroidLibrary.init was not called");
        }
        return instance;
    }

    public synchronized void registerAppEvent(String name, String json) {
        appEvents.add(new String[] {name, json});
    }

    public synchronized void setTagValue(String name, String value, TagType type) {
        tags.put(name, value);
    }

    public synchronized void registerIntent(Intent intent) {
        intents.add(intent);
    }

    public synchronized void registerDeviceWithToken(String token) {
        deviceToken = token;
    }

    public synchronized void unregisterDeviceWithToken(String token) {
        if (token != null && token.equals(deviceToken)) {
            deviceToken = null;
        }
    }

    public synchronized String getTrackingId() {
        return trackingId;
    }

    public synchronized void setTrackingID(String trackingId) {
        this.trackingId = trackingId;
    }

    /** The app events sent so far, each {name, json}. */
    public synchronized List<String[]> getAppEvents() {
        return new ArrayList<>(appEvents);
    }

    public synchronized Map<String, String> getTags() {
        return new HashMap<>(tags);
    }

    public synchronized String getDeviceToken() {
        return deviceToken;
    }

    public synchronized List<Intent> getRegisteredIntents() {
        return new ArrayList<>(intents);
    }
}
