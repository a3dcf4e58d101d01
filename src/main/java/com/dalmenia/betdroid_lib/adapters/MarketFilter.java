package com.dalmenia.betdroid_lib.adapters;

/**
 * The market filters of the event lists; TOP_RESULTS shows each event's top market, or the
 * template chosen for its sport.
 */
public enum MarketFilter {
    TOP_RESULTS(-1, "Top results");

    private final int mId;
    private final String mName;

    MarketFilter(int id, String name) {
        mId = id;
        mName = name;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /** The filter with this id, or null. */
    public static MarketFilter withId(int id) {
        for (MarketFilter filter : values()) {
            if (filter.mId == id) {
                return filter;
            }
        }
        return null;
    }
}
