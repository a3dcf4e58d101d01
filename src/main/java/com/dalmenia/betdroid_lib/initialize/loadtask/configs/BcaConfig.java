package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

import com.dalmenia.betdroid_lib.search.Event;

public class BcaConfig {
    private volatile String baseUrl;
    private volatile boolean enabledForBetslip;
    private volatile boolean enabledForEventDetails;

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean isEnabledForBetslip() {
        return enabledForBetslip;
    }

    public boolean isEnabledForEventDetails() {
        return enabledForEventDetails;
    }

    /** Only an event whose data has been loaded (not just its id) is followed through the hub. */
    public static boolean isBcaUpdatesAllowedForEvent(Event event) {
        return event != null && !event.containsEventIdOnly();
    }
}
