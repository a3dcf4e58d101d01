/*
 * Parses one feed update. The football statistic is built only when the update carries a
 * "football" object; otherwise hasFootballStatistic is false and getFootballStatistic returns
 * null.
 */
package com.dalmenia.betdroid_lib.runningball.mlu;

import org.json.JSONObject;

/**
 * One live update of the running-ball feed: {"football":{"home":{...},"away":{...}}}, each side
 * with its counts by ShortsAttacks key.
 */
public class Mlu {
    private FootballStatistic mFootballStatistic;

    public static Mlu fromJson(JSONObject json) {
        Mlu mlu = new Mlu();
        JSONObject football = json.optJSONObject("football");
        if (football != null) {
            // A missing "home" or "away" object still yields a side, with every count at -1.
            mlu.mFootballStatistic = new FootballStatistic(
                    FootballStatistic.TeamStatistic.fromJson(football.optJSONObject("home")),
                    FootballStatistic.TeamStatistic.fromJson(football.optJSONObject("away")));
        }
        return mlu;
    }

    public boolean hasFootballStatistic() {
        return mFootballStatistic != null;
    }

    public FootballStatistic getFootballStatistic() {
        return mFootballStatistic;
    }
}
