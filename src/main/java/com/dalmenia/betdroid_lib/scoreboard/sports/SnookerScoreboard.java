/*
 * Turns a snooker scoreboard into the values drawn by the inherited pair-sets layout: frame points
 * from the POINTS series, TURNPOINTS values shown under the breaks label, and frame counts from
 * FRAMES. parseScoreboard must run first. It fills mPlayer1, mPlayer2, mScoreA, mScoreB, breaksA,
 * breaksB, framesA, framesB and isFrameEnded. getMicroScore, getScores, updateScoresView and
 * bindGridScoreboard then only read those fields. The period label is the scoreboard's own period
 * string when it has one, otherwise a localized text for codes 0 and 255, otherwise the code's
 * digits.
 */
package com.dalmenia.betdroid_lib.scoreboard.sports;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.search.Period;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SnookerScoreboard extends PairSetsScoreboard {


    /**
     * Five dp converted to pixels once, when the class loads, using the application context. It
     * becomes the left padding of the breaks, points and frames columns.
     */
    private static final int PADDING = UiHelper.getPixelForDp(BetdroidApplication.instance(), 5);

    /**
     * These start as SCORE_EMPTY so a view bound before any series data shows a dash.
     * parseScoreboard never resets them, so a parse without a POINTS series keeps the values from
     * the previous parse.
     */
    private String breaksA = SCORE_EMPTY;
    private String breaksB = SCORE_EMPTY;
    private String framesA = SCORE_EMPTY;
    private String framesB = SCORE_EMPTY;

    /**
     * Set to true when a POINTS series exists but none of its entries for the current period has
     * values for both players. The detailed view then shows dashes in the points column.
     */
    private boolean isFrameEnded;

    /**
     * Maps the period codes 0 and 255 to string resource ids. Any other code is shown as its
     * number.
     */
    private static final Map<Integer, Integer> PERIODS_MAP;

    static {
        Map<Integer, Integer> periods = new HashMap<Integer, Integer>();
        periods.put(0, R.string.scoreboard_snooker_period_0);
        periods.put(255, R.string.scoreboard_snooker_period_255);

        PERIODS_MAP = Collections.unmodifiableMap(periods);
    }



    @Override
    public void parseScoreboard(Context context, Scoreboard scoreboard) {
        // Both players are recreated on every parse, so names and scores from an earlier
        // scoreboard never carry over to them.
        mEventTitle = scoreboard.getEvent().getName();
        mPlayer1 = new Player();
        mPlayer2 = new Player();

        isFrameEnded = false;

        // A non-empty period string wins. A null current period leaves mPeriod as it was.
        if (!StringHelper.isEmptyString(scoreboard.getPeriodString())) {
            mPeriod = scoreboard.getPeriodString();
        }
        else if (scoreboard.getCurrentPeriod()!=null){
            Integer integerPeriod = scoreboard.getCurrentPeriod();
            if (PERIODS_MAP.containsKey(integerPeriod)) {
                mPeriod = context.getString(PERIODS_MAP.get(integerPeriod));
            }
            else {
                mPeriod = scoreboard.getCurrentPeriod().toString();
            }
        }

        mParticipants = scoreboard.getParticipants();
        // Names and scores are filled only when there are at least two participants, and only the
        // first two are used. With fewer, both players keep a null name and score.
        if (mParticipants.size() > 1) {
            mPlayer1.name = mParticipants.get(0).getName();
            mPlayer2.name = mParticipants.get(1).getName();

            Period[] games = scoreboard.getScores("GAMES");
            Period[] points = scoreboard.getScores("POINTS");

            mPlayer1.scores = games;
            mPlayer2.scores = games;

            // Example: POINTS entries have indexes 1, 2 and 3, and the current period is 3. If
            // entry 3 holds values for both names, the frame is still in progress. If the current
            // period is 4, or is null, no entry matches and isFrameEnded stays true.
            if (points.length > 0) {
                isFrameEnded = true;

                Integer curPeriod = scoreboard.getCurrentPeriod();
                for (Period point : points) {
                    if (point.getIndex().equals(curPeriod) && point.getValue(mPlayer1.name) != null && point.getValue(mPlayer2.name) != null) {
                        isFrameEnded = false;
                        break;
                    }
                }

                // The last entry is taken as the live frame score whatever its index. A missing
                // name or value becomes an empty string.
                Period lastPoint = points[points.length - 1];
                mPlayer1.score = lastPoint != null && mPlayer1.name != null && lastPoint.getValue(mPlayer1.name) != null ? lastPoint.getValue(mPlayer1.name) : "";
                mPlayer2.score = lastPoint != null && mPlayer2.name != null && lastPoint.getValue(mPlayer2.name) != null ? lastPoint.getValue(mPlayer2.name) : "";

                Period[] frames = scoreboard.getScores("FRAMES");
                if (frames.length > 0) {
                    // Frames come from the last FRAMES entry. When that series is empty, framesA
                    // and framesB keep their previous values.
                    framesA = frames[frames.length - 1].getValue(mPlayer1.name);
                    framesB = frames[frames.length - 1].getValue(mPlayer2.name);
                }

                Period[] breaks = scoreboard.getScores("TURNPOINTS");
                if (breaks.length > 0) {
                    breaksA = breaks[breaks.length - 1].getValue(mPlayer1.name);
                    breaksB = breaks[breaks.length - 1].getValue(mPlayer2.name);
                } else {
                    breaksA = "0";
                    breaksB = "0";
                }

                // mScoreA and mScoreB change only on this path. When POINTS is empty they keep
                // whatever they held before.
                mScoreA = mPlayer1.score;
                mScoreB = mPlayer2.score;
            } else {
                mPlayer1.score = "";
                mPlayer2.score = "";
            }
        }
    }

    @Override
    protected String getMicroScore(Scoreboard scoreboard) {
        // Null players mean parseScoreboard has not run yet. Example: framesA "3" and framesB "2"
        // give a white font tag around the frames label followed by " 3:2".
        if (mPlayer1 != null && mPlayer2 != null) {
            String framesString = BetdroidApplication.instance().getString(R.string.snooker_frames);
            return String.format("<font color=\"#FFFFFF\"> %s %s:%s</font>", framesString, framesA, framesB);
        }
        return "";
    }

    @Override
    public String[] getScores() {
        // Returns the POINTS scores of the last parse, or two empty strings before any parse.
        if (mPlayer1 != null && mPlayer2 != null) {
            return new String[]{mScoreA, mScoreB};
        } else {
            return new String[]{"", ""};
        }
    }

    @Override
    protected void updateScoresView(ViewGroup scoreHolder, ViewGroup[] scores, Context context, Scoreboard scoreboard) {
        // Values are drawn only for events that have started or finished.
        boolean showScores = scoreboard.getEvent().isFinished() || scoreboard.getEvent().isStarted();

        // Before the start the serving indicator is forced to "0", so no server is marked.
        String servingIndicator = scoreboard.getEvent().isStarted() ? scoreboard.getServingIndicator() : "0";
        updateCurrentSetScores(scores, servingIndicator, showScores);

        // Columns 1 to 3 of scores hold breaks, points and frames, so the array needs at least
        // four entries. Only the frames column gets a won indicator; the others pass "0".
        scores[1].setPadding(PADDING, 0, 0, 0);
        updateSetScores(scores[1], -2.0f, context.getString(R.string.snooker_breaks), breaksA, breaksB, "0", showScores);

        // Dashes replace the points once the frame has ended, and also when the event has not
        // started.
        String pointsA = showScores && !isFrameEnded ? mScoreA : SCORE_EMPTY;
        String pointsB = showScores && !isFrameEnded ? mScoreB : SCORE_EMPTY;
        scores[2].setPadding(PADDING, 0, 0, 0);
        updateSetScores(scores[2], -2.0f, context.getString(R.string.snooker_points), pointsA, pointsB, "0", showScores);

        scores[3].setPadding(PADDING, 0, 0, 0);
        // The won indicator comes from the inherited getWonIndicator applied to the two frame
        // counts.
        updateSetScores(scores[3], -2.0f, context.getString(R.string.snooker_frames), framesA, framesB, getWonIndicator(framesA, framesB), showScores);
    }

    /**
     * The grid view needs at least four children. Child 0 and child 3 are hidden. Child 1 shows
     * mScoreA and mScoreB, the POINTS values, with serving indicators. Child 2 shows the frame
     * counts under a frames label.
     */
    @Override
    public void bindGridScoreboard(Scoreboard scoreboard, ViewGroup parent ) {
        //Current Set scores
        parent.getChildAt(0).setVisibility(View.GONE);

        //Set 2 (current points)
        View breaks = parent.getChildAt(1);

        View game = parent.getChildAt(2);
        parent.getChildAt(3).setVisibility(View.GONE);

        //Set 2 (current points)
        breaks.setVisibility(View.VISIBLE);
        TextView breaks_player1_score = (TextView) breaks.findViewById(R.id.grid_player1_score);
        TextView breaks_player2_score = (TextView) breaks.findViewById(R.id.grid_player2_score);
        TextView breaks_set_number = (TextView) breaks.findViewById(R.id.grid_set_number);
        breaks_set_number.setVisibility(View.GONE);
        TextView breaks_player1_indicator = (TextView) breaks.findViewById(R.id.grid_player1_game_indicator);
        TextView breaks_player2_indicator = (TextView) breaks.findViewById(R.id.grid_player2_game_indicator);

        // Serving indicators are shown only once the event has started.
        String servingIndicator = scoreboard.getEvent().isStarted() ? scoreboard.getServingIndicator() : "0";
        setIndicatorState(breaks_player1_indicator, breaks_player2_indicator, servingIndicator);

        breaks_player1_score.setText(mScoreA);
        breaks_player2_score.setText(mScoreB);

        //Frames
        game.setVisibility(View.VISIBLE);
        TextView set_number = (TextView) game.findViewById(R.id.grid_set_number);
        TextView player1_score = (TextView) game.findViewById(R.id.grid_player1_score);
        TextView player2_score = (TextView) game.findViewById(R.id.grid_player2_score);
        TextView player1_points = (TextView) game.findViewById(R.id.grid_player1_game_indicator);
        TextView player2_points = (TextView) game.findViewById(R.id.grid_player2_game_indicator);

        // The frames cell hides its game indicators, so only the two counts and the label show.
        player1_points.setVisibility(View.GONE);
        player2_points.setVisibility(View.GONE);


        set_number.setText(BetdroidApplication.instance().getString(R.string.grid_snooker_frames));
        set_number.setVisibility(View.VISIBLE);
        player1_score.setText(framesA);
        player2_score.setText(framesB);
        game.findViewById(R.id.grid_scoreboard_game_strip).setVisibility(View.VISIBLE);

    }
}
