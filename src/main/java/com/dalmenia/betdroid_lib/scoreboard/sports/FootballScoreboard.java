/*
 * Parses a football-style scoreboard. It picks the first available score context from a fixed
 * priority list and reads the two participants' scores from a period chosen by sport: 255 for
 * rugby union and rugby league, 254 for any other sport. The period label comes from the
 * scoreboard's own text or, failing that, from PERIODS_MAP. Extra-time and penalty data are then
 * handed to inherited parsers when ScoreboardDataProvider reports that they happened.
 */
package com.dalmenia.betdroid_lib.scoreboard.sports;

import android.content.Context;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.scoreboard.ScoreboardDataProvider;
import com.dalmenia.betdroid_lib.search.Period;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.dalmenia.betdroid_lib.util.StringHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FootballScoreboard extends PairGameScoreboard {
    /**
     * Period codes used as keys of PERIODS_MAP; 0–9 are consecutive, while 255 and 256 stand
     * apart.
     */
    public static final int PERIOD_NOT_STARTED     = 0;
    public static final int PERIOD_1_HALF          = 1;
    public static final int PERIOD_HALF_TIME       = 2;
    public static final int PERIOD_2_HALF          = 3;
    public static final int PERIOD_TIME_OVER       = 4;
    public static final int PERIOD_EXTRA_1_HALF    = 5;
    public static final int PERIOD_EXTRA_HALF_TIME = 6;
    public static final int PERIOD_EXTRA_2_HALF    = 7;
    public static final int PERIOD_EXTRA_TIME_OVER = 8;
    public static final int PERIOD_PENALTY_SHOOTOUT = 9;

    public static final int PERIOD_FINISHED = 255;
    public static final int PERIOD_SUSPENDED = 256;

    /**
     * Read-only after static initialisation; any put on it throws UnsupportedOperationException.
     */
    public static final Map<Integer, Integer> PERIODS_MAP;

    static {
        Map<Integer, Integer> periodsMap = new HashMap<>();
        periodsMap.put(PERIOD_NOT_STARTED, R.string.scoreboard_football_period_0);
        periodsMap.put(PERIOD_1_HALF, R.string.scoreboard_football_period_1);
        periodsMap.put(PERIOD_HALF_TIME, R.string.scoreboard_football_period_2);
        periodsMap.put(PERIOD_2_HALF, R.string.scoreboard_football_period_3);
        periodsMap.put(PERIOD_TIME_OVER, R.string.scoreboard_football_period_4);
        periodsMap.put(PERIOD_EXTRA_1_HALF, R.string.scoreboard_football_period_5);
        periodsMap.put(PERIOD_EXTRA_HALF_TIME, R.string.scoreboard_football_period_6);
        periodsMap.put(PERIOD_EXTRA_2_HALF, R.string.scoreboard_football_period_7);
        periodsMap.put(PERIOD_EXTRA_TIME_OVER, R.string.scoreboard_football_period_8);
        periodsMap.put(PERIOD_PENALTY_SHOOTOUT, R.string.scoreboard_football_period_9);
        periodsMap.put(PERIOD_FINISHED, R.string.scoreboard_football_period_255);
        periodsMap.put(PERIOD_SUSPENDED, R.string.scoreboard_football_period_256);

        PERIODS_MAP = Collections.unmodifiableMap(periodsMap);
    }

    @Override
    public void parseScoreboard(Context context, Scoreboard scoreboard) {
        mEventTitle = scoreboard.getEvent().getName();
        long sportId = scoreboard.getEvent().getSportId();

        mParticipants = scoreboard.getParticipants();
        String scoreKey = findScoreKeyThatSearchUses(scoreboard);
        Period piMainTimeScores;
        // Rugby union and rugby league read period 255; every other sport reads period 254.
        if (sportId == Sports.RugbyUnion.id || sportId == Sports.RugbyLeague.id) {
            piMainTimeScores = scoreboard.getPeriod(scoreKey, 255);
        } else {
            piMainTimeScores = scoreboard.getPeriod(scoreKey, 254);
        }

        // Scores are set only for exactly two participants; otherwise mScoreA and mScoreB keep
        // their earlier values.
        if (mParticipants.size() == 2) {
            mScoreA = piMainTimeScores.getValue(mParticipants.get(0).getName());
            mScoreB = piMainTimeScores.getValue(mParticipants.get(1).getName());
        }

        // The scoreboard's own period text wins, and the resource lookup happens only when it is
        // empty. For example, an empty string with current period 3 gives
        // scoreboard_football_period_3. A code missing from the map leaves mPeriod unchanged.
        if (!StringHelper.isEmptyString(scoreboard.getPeriodString())) {
            mPeriod = scoreboard.getPeriodString();
        } else {
            Integer currentPeriod = scoreboard.getCurrentPeriod();
            Integer stringID = PERIODS_MAP.get(currentPeriod);
            if (stringID != null) {
                mPeriod = context.getString(PERIODS_MAP.get(currentPeriod));
            }
        }
        // After this, mPeriod is never null or empty-by-null; empty values become "".
        if (StringHelper.isEmptyString(mPeriod)) {
            mPeriod = "";
        }

        Sports sport = Sports.getSportByID(scoreboard.getEvent().getSportId());

        // Both extra-time and penalty parsing need exactly two participants, and both can run for
        // the same match.
        if (mParticipants.size() == 2 && ScoreboardDataProvider.hadExtraTime(sport, scoreboard)) {
            parseMainTimeScores(scoreboard);
        }

        if (mParticipants.size() == 2 && ScoreboardDataProvider.hadPenaltyShootouts(sport, scoreboard)) {
            parsePenaltyData(scoreboard);
        }
    }

    /**
     * Array order sets priority, so GOALS is chosen over POINTS when both exist. Returns null when
     * none is present.
     */
    private String findScoreKeyThatSearchUses(Scoreboard scoreboard) {
        String scoreKey = null;
        final String[] scoreKeys = {"GOALS", "GAMES", "POINTS", "SCORE", "COUNTER"};
        for (String key : scoreKeys) {
            if (scoreboard.hasScoreContext(key)) {
                scoreKey = key;
                break;
            }
        }
        return scoreKey;
    }
}
