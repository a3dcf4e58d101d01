package com.dalmenia.betdroid_lib.search;

/** A block of match statistics: an event's (EventStatistics) or a league's (LeagueStatistics). */
public interface Statistics {
}
