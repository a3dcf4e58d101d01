package com.dalmenia.betdroid_lib.pos;

import com.dalmenia.betdroid_lib.runningball.RunningBallConnector;
import com.dalmenia.betdroid_lib.search.EventStatistics;
import com.dalmenia.betdroid_lib.search.LeagueStatistics;

import java.util.List;

/**
 * Statistics for the event page: the event's and its league's statistics and the running-ball
 * connection, each asked for separately (null when not asked for or not there).
 */
public class EventDetailsStatisticsData {
    public List<EventStatistics> mEventsStatistic;
    public List<LeagueStatistics> mLeagueStatistic;
    public RunningBallConnector.ConnectionData mRBConnectionData;
}
