package com.dalmenia.betdroid_lib.pos;

/**
 * Statistics for the event page: the event's and its league's statistics and the running-ball
 * connection, each asked for separately.
 */
public class EventDetailsStatisticsData {
}
