package com.dalmenia.betdroid_lib.search;

import java.util.List;

/*
 * Minimal stand-in until the data layer's SearchManager is merged: only the members that my bets calls.
 */
public class SearchManager {

    private static final SearchManager sInstance = new SearchManager();

    public static SearchManager instance() {
        return sInstance;
    }

    public List<Event> getEventsByIds(List<String> eventIds) {
        throw new UnsupportedOperationException();
    }
}
