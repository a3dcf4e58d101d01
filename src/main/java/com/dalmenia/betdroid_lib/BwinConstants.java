package com.dalmenia.betdroid_lib;

public class BwinConstants {
    /** The live page's highlights group, which is no sport. */
    public static final long LIVE_PAGE_HIGHLIGHTS_GROUP_ID = 0L;
    /** No region chosen on the live page. */
    public static final long LIVE_REGION_UNDEFINED = -1L;
}
