package com.dalmenia.betdroid_lib.search;

import com.dalmenia.betdroid_lib.pos.MarketTemplate;

import java.util.List;

/*
 * Minimal stand-in until the data layer's SearchManager is merged: only the members that my bets and the lists call.
 */
public class SearchManager {

    private static final SearchManager sInstance = new SearchManager();

    public static SearchManager instance() {
        return sInstance;
    }

    public List<Event> getEventsByIds(List<String> eventIds) {
        throw new UnsupportedOperationException();
    }

    /** The lobby's highlighted events, each with its markets; null when the content API can't be had. */
    public List<Event> getHighlightEvents() {
        throw new UnsupportedOperationException();
    }

    /** A page (from 1) of at most pageSize events whose names match the text; null when the content API can't be had. */
    public List<Event> searchEvents(String text, int page, int pageSize) {
        throw new UnsupportedOperationException();
    }

    /** The market templates the lists offer for the sport; null when the content API can't be had. */
    public List<MarketTemplate> getMarketTemplates(int sportId) {
        throw new UnsupportedOperationException();
    }
}
