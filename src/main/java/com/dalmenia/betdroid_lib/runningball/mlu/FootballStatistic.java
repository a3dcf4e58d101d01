/*
 * Holds one count per ShortsAttacks kind for the home side and one for the away side. The counts
 * sit in an int array indexed by the kind's ordinal, so the enum's order fixes each kind's slot.
 * fromJson reads each kind under its mKey.
 */
package com.dalmenia.betdroid_lib.runningball.mlu;

import com.dalmenia.betdroid_lib.R;

import java.util.Arrays;

import org.json.JSONObject;

/** The shots and attacks of both sides of a football match. */
public class FootballStatistic {

    /** The counted kinds, in the order of the running-ball rows; -1: not in the update. */
    public enum ShortsAttacks {
        SHOTS_ON_TARGET("shotsOnTarget", R.string.shots_on_target),
        SHOTS_OFF_TARGET("shotsOffTarget", R.string.shots_off_target),
        ATTACKS("attacks", R.string.attacks),
        DANGEROUS_ATTACKS("dangerousAttacks", R.string.dangerous_attacks);

        public final String mKey;
        public final int mNameID;

        ShortsAttacks(String key, int nameID) {
            mKey = key;
            mNameID = nameID;
        }

        /**
         * Reads by ordinal. The array is sized from values(), so adding a constant keeps the
         * lengths in step, but reordering changes which slot each kind uses.
         */
        public int getValue(TeamStatistic statistic) {
            return statistic.mValues[ordinal()];
        }

        public void setValue(TeamStatistic statistic, int value) {
            statistic.mValues[ordinal()] = value;
        }
    }

    public static class TeamStatistic {
        private final int[] mValues = new int[ShortsAttacks.values().length];

        public TeamStatistic(int initialValue) {
            Arrays.fill(mValues, initialValue);
        }

        static TeamStatistic fromJson(JSONObject json) {
            // Every count starts at -1. A null side object leaves all of them there, and a key
            // that is absent or not a number gives -1 through optInt's fallback.
            TeamStatistic statistic = new TeamStatistic(-1);
            for (ShortsAttacks type : ShortsAttacks.values()) {
                if (json != null) {
                    type.setValue(statistic, json.optInt(type.mKey, -1));
                }
            }
            return statistic;
        }
    }

    private final TeamStatistic mHome;
    private final TeamStatistic mAway;

    public FootballStatistic(TeamStatistic home, TeamStatistic away) {
        mHome = home;
        mAway = away;
    }

    public TeamStatistic getHome() {
        return mHome;
    }

    public TeamStatistic getAway() {
        return mAway;
    }
}
