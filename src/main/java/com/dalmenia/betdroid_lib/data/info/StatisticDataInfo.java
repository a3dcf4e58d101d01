package com.dalmenia.betdroid_lib.data.info;

import com.dalmenia.betdroid_lib.search.Statistics;

import java.util.ArrayList;
import java.util.List;

/**
 * The statistics that the match statistics pages show: the event's and its league's, each an
 * empty list when the reply had none.
 */
public class StatisticDataInfo {
    private final List<Statistics> mEventsStatistic = new ArrayList<>();
    private final List<Statistics> mLeaguesStatistic = new ArrayList<>();

    public StatisticDataInfo(List<? extends Statistics> eventsStatistic, List<? extends Statistics> leaguesStatistic) {
        if (eventsStatistic != null) {
            mEventsStatistic.addAll(eventsStatistic);
        }
        if (leaguesStatistic != null) {
            mLeaguesStatistic.addAll(leaguesStatistic);
        }
    }

    public List<Statistics> getEventsStatistic() {
        return mEventsStatistic;
    }

    public List<Statistics> getLeaguesStatistics() {
        return mLeaguesStatistic;
    }
}
