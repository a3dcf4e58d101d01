package com.dalmenia.betdroid_lib.search;

/** What a bet-search page lists: a sport, or one of the filters (live, soon, today, top, countries). */
public abstract class AbstractContent {
}
