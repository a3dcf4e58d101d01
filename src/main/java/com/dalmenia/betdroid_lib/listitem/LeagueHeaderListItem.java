package com.dalmenia.betdroid_lib.listitem;

/** League headers of the event lists. */
public class LeagueHeaderListItem {

    /** Between the region and the league in a header's name, e.g. "England - Premier League". */
    public static final String REGION_SPLIT = " - ";
}
