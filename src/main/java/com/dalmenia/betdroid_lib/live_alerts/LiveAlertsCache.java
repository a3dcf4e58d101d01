package com.dalmenia.betdroid_lib.live_alerts;

import com.dalmenia.betdroid_lib.search.Event;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The playable events last loaded for each league, so that the league's alerts screen shows them at once
 * when it opens again. Used on the main thread.
 */
public class LiveAlertsCache {

    private static final LiveAlertsCache sInstance = new LiveAlertsCache();

    private final Map<Long, List<Event>> mEvents = new HashMap<>();

    public static LiveAlertsCache instance() {
        return sInstance;
    }

    public void put(Long leagueId, List<Event> events) {
        mEvents.put(leagueId, events);
    }

    /** The league's events, or null when none were loaded yet. */
    public List<Event> get(Long leagueId) {
        return mEvents.get(leagueId);
    }
}
