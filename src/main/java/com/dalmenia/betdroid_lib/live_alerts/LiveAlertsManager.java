package com.dalmenia.betdroid_lib.live_alerts;

/*
 * Minimal stand-in until the live alerts work's LiveAlertsManager is merged: only the members that my bets calls.
 */
public class LiveAlertsManager {

    private static final LiveAlertsManager sInstance = new LiveAlertsManager();

    public static LiveAlertsManager instance() {
        return sInstance;
    }

    public boolean isEventSubscribed(Long leagueId, Long leagueGroupId, Long eventId, Long eventGroupId) {
        return false;
    }
}
