package com.dalmenia.betdroid_lib.tracking;

import com.dalmenia.betdroid_lib.BetdroidApplication;

import java.util.Collections;

/**
 * The app's tracked events, sent to the trackers.
 */
public class Tracker {

    private static void send(String event, String key, Object value) {
        GTMTracker.getInstance(BetdroidApplication.instance()).pushEvent(event,
                key == null ? Collections.<String, Object>emptyMap() : Collections.singletonMap(key, value));
    }

    public static void handleNotAllowedCountryDialog() {
        send("NotAllowedCountryDialog", null, null);
    }

    public static void handleAppNotAllowedInCountryDialog() {
        send("AppNotAllowedInCountryDialog", null, null);
    }

    public static void handleSliderGameActivation(boolean enabled) {
        send("SliderGameActivation", "enabled", enabled);
    }
}
