package com.dalmenia.betdroid_lib.search;

import java.util.List;

/** A sport overview from the content API: the filter counters and the sports they cover. */
public class BetSearchData {

    /** How many events each filter of the overview would list. */
    public static class GroupCounters {
        public int live;
        public int soon;
        public int today;
        public int top;
        public int coupons;
        public int tournament;
        public int all;

        public boolean isEmpty() {
            return live + soon + today + top + coupons + tournament + all == 0;
        }
    }

    private final GroupCounters mFilters;
    private final List<Sport> mSports;

    public BetSearchData(GroupCounters filters, List<Sport> sports) {
        mFilters = filters;
        mSports = sports;
    }

    public GroupCounters getFilters() { return mFilters; }
    public List<Sport> getSports() { return mSports; }
    public int getLiveNowCount() { return mFilters != null ? mFilters.live : 0; }
}
