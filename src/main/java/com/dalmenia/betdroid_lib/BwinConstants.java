package com.dalmenia.betdroid_lib;

/** Ids the content API and the live page agree on for things that are not real sports or groups. */
public class BwinConstants {

    /** The market group holding every market of an event. */
    public static final long MG_ALL_ID = 0L;
    /** No market group chosen yet: the event's default group is shown. */
    public static final long MG_UNDEFINED_ID = -1L;

    /** The live page's highlights tab (events of all sports). */
    public static final Long LIVE_PAGE_HIGHLIGHTS_GROUP_ID = -2L;
    /** The live page's video tab (events with live video). */
    public static final Long LIVE_PAGE_VIDEO_GROUP_ID = -3L;
    /** No region chosen on the live page. */
    public static final Long LIVE_REGION_UNDEFINED = -1L;
}
