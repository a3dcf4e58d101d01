/*
 * Turns a darts scoreboard into text for several layouts. parseScoreboard reads legs, sets and 180
 * counts for the first two participants into fields. The full, mini, micro, nano and grid
 * renderers then only format those cached strings, so parseScoreboard must run before any of them.
 * Until it runs, or when there are fewer than two participants, the sets and 180 fields stay "-".
 * The match type decides whether a sets column is shown and which score the compact views lead
 * with.
 */
package com.dalmenia.betdroid_lib.scoreboard.sports;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.search.Period;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.dalmenia.betdroid_lib.util.UiHelper;

public class DartsScoreboard extends PairSetsScoreboard {
    /**
     * Left padding in pixels for each score column: 5dp, converted once through the application
     * context when the class loads.
     */
    private static final int PADDING = UiHelper.getPixelForDp(BetdroidApplication.instance(), 5.0F);

    /**
     * Compared with scoreboard.getMatchType(). Parsing tests for MATCH_TYPE_LEGS, but rendering
     * tests only for MATCH_TYPE_SETS and treats every other value as a legs-only match.
     */
    private static final int MATCH_TYPE_LEGS = 1;
    private static final int MATCH_TYPE_SETS = 2;

    /**
     * The "-" placeholders are kept when parsing finds fewer than two participants.
     */
    private String setsA = "-";
    private String setsB = "-";
    private String score180A = "-";
    private String score180B = "-";

    @Override
    public void parseScoreboard(Context context, Scoreboard scoreboard) {
        mEventTitle = scoreboard.getEvent().getName();
        mParticipants = scoreboard.getParticipants();
        // Fills the "{0}" placeholder of the period template with the current period number, so a
        // template such as "Set {0}" with period 3 becomes "Set 3".
        mPeriod = scoreboard.getPeriodString().replace("{0}", scoreboard.getCurrentPeriod().toString());

        if (mParticipants.size() > 1) {
            String participantA = mParticipants.get(0).getName();
            String participantB = mParticipants.get(1).getName();

            // The helper returns null when there is no LEGS score context, and that null is passed
            // on to getPeriod unchanged.
            String legsKey = findScoreKeyThatSearchUses(scoreboard, new String[] { "LEGS" });
            // Legs matches read legs from period 255. Any other match type reads them from the
            // current period, so the legs count belongs only to that period.
            Period piLegsLastSet = scoreboard.getPeriod(legsKey, scoreboard.getMatchType() == MATCH_TYPE_LEGS ? 255 : scoreboard.getCurrentPeriod());
            mScoreA = piLegsLastSet.getValue(participantA);
            mScoreB = piLegsLastSet.getValue(participantB);

            // Sets and 180s are always read from period 255, whatever the match type.
            String setsKey = findScoreKeyThatSearchUses(scoreboard, new String[] { "SETS" });
            Period piSets = scoreboard.getPeriod(setsKey, 255);
            setsA = piSets.getValue(participantA);
            setsB = piSets.getValue(participantB);

            String _180SetsKey = findScoreKeyThatSearchUses(scoreboard, new String[] { "HUNDREDEIGHTIES" });
            Period pi180Sets = scoreboard.getPeriod(_180SetsKey, 255);
            score180A = pi180Sets.getValue(participantA);
            score180B = pi180Sets.getValue(participantB);
        }
    }

    @Override
    protected void fillParticipantsName(final Holder holder, final Scoreboard scoreboard) {
        // Names are written only for exactly two participants; with any other count the text views
        // keep their previous text.
        if (mParticipants != null && mParticipants.size() == 2) {
            final TextView participant1Name;
            final TextView participant2Name;

            // Live events write into one pair of name views and other events into the "Main" pair.
            if (scoreboard.getEvent().isLive()) {
                participant1Name = holder.participant1Name;
                participant2Name = holder.participant2Name;
            } else {
                participant1Name = holder.participant1NameMain;
                participant2Name = holder.participant2NameMain;
            }

            // Layout-change listeners need Honeycomb, so older devices skip measuring and always
            // use the format that fillNames falls back to for long names.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                participant1Name.setText(getFormattedParticipantName(mParticipants.get(0), true, true, false));
                participant2Name.setText(getFormattedParticipantName(mParticipants.get(1), true, true, false));
            } else {
                View view = holder.rootView;
                // A measured width of zero means no layout pass has happened yet, so filling waits
                // for the first one.
                if (view.getMeasuredWidth() != 0) {
                    fillNames(holder, participant1Name, participant2Name);
                } else {
                    // wait for the first layout pass so the available width is known
                    view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @TargetApi(11)
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // The listener removes itself before filling, so names are filled once
                            // and not again on every later layout change.
                            holder.rootView.removeOnLayoutChangeListener(this);
                            fillNames(holder, participant1Name, participant2Name);
                        }
                    });
                }
            }
        }
    }

    /**
     * Measures both default-format names with the first view's typeface and text size. If either
     * is wider than 70% of the root view, both names switch to the alternate format together so
     * the pair stays consistent. For example, a 1000 px root gives a 700 px limit, and a 720 px
     * name switches both.
     */
    private void fillNames(Holder holder, TextView participant1Name, TextView participant2Name) {
        Spanned name1 = getFormattedParticipantName(mParticipants.get(0), false, false);
        Spanned name2 = getFormattedParticipantName(mParticipants.get(1), false, false);

        int maxWidth = (int)(0.7d * holder.rootView.getMeasuredWidth());

        Typeface typeface = participant1Name.getTypeface();
        float textSize = participant1Name.getTextSize();
        float name1Width = UiHelper.getTextWidth(name1.toString(), textSize, typeface);
        float name2Width = UiHelper.getTextWidth(name2.toString(), textSize, typeface);

        if (name1Width > maxWidth || name2Width > maxWidth) {
            name1 = getFormattedParticipantName(mParticipants.get(0), true, false, false);
            name2 = getFormattedParticipantName(mParticipants.get(1), true, false, false);
        }

        participant1Name.setText(name1);
        participant2Name.setText(name2);
    }

    /**
     * Returns the first key in possibleKeys that has a score context, or null when none does. With
     * the one-element arrays used here it is just a presence check.
     */
    private String findScoreKeyThatSearchUses(Scoreboard scoreboard, String[] possibleKeys) {
        String mainKey = null;

        for (String key : possibleKeys) {
            if (scoreboard.hasScoreContext(key)) {
                mainKey = key;
                break;
            }
        }

        return mainKey;
    }

    @Override
    protected void updateScoresView(ViewGroup mainScoreContainer, ViewGroup[] scores,
                                    Context context, Scoreboard scoreboard) {
        // Scores are shown for started or finished events; before that the legs are masked with
        // "-".
        boolean showScores = scoreboard.getEvent().isFinished() || scoreboard.getEvent().isStarted();

        // Before the event starts the serving indicator is forced to "0".
        String servingIndicator = (scoreboard.getEvent().isStarted()) ? scoreboard.getServingIndicator() : "0";
        updateCurrentSetScores(scores, servingIndicator, showScores);

        int matchType = scoreboard.getMatchType();
        // scores[1] is the sets column, scores[2] legs and scores[3] 180s. The sets column is
        // padded and filled only in sets matches and is set to GONE otherwise.
        if (matchType == MATCH_TYPE_SETS) {
            //sets
            scores[1].setPadding(PADDING, 0, 0, 0);
            updateSetScores(scores[1], -2, context.getString(R.string.event_scoreboard_header_sets),
                    setsA, setsB, getWonIndicator(setsA, setsB), showScores);
        } else {
            scores[1].setVisibility(View.GONE);
        }

        // Only legs are masked here; sets and 180s are passed as parsed, and showScores goes to
        // updateSetScores alongside them.
        String legsA = "-";
        String legsB = "-";
        if (showScores) {
            legsA = mScoreA;
            legsB = mScoreB;
        }

        scores[2].setPadding(PADDING, 0, 0, 0);
        updateSetScores(scores[2], -2, context.getString(R.string.event_scoreboard_header_legs),
                legsA, legsB, getWonIndicator(legsA, legsB), showScores);

        scores[3].setPadding(PADDING, 0, 0, 0);
        updateSetScores(scores[3], -2, context.getString(R.string.event_scoreboard_header_180s),
                score180A, score180B, getWonIndicator(score180A, score180B), showScores);
    }

    @Override
    protected String getMiniScore(Scoreboard scoreboard) {
        if (scoreboard.getMatchType() == MATCH_TYPE_SETS) {
            // Mini score is the micro line (sets) plus a plain, non-HTML legs line after a <br>.
            return getMicroScore(scoreboard) + "<br>" + getScore(1, false);
        } else {
            return getMicroScore(scoreboard);
        }
    }

    @Override
    protected String getMicroScore(Scoreboard scoreboard) {
        // Micro score shows sets in sets matches and legs otherwise, always wrapped in the white
        // font tag.
        if (scoreboard.getMatchType() == MATCH_TYPE_SETS) {
            return getScore(2, true);
        } else {
            return getScore(1, true);
        }
    }

    @Override
    public String[] getScores() {
        // Only the legs pair is exposed, whatever the match type.
        return new String[] {mScoreA, mScoreB};
    }

    /**
     * Type 1 selects legs; any other value selects sets. For example, type 2 with html true and
     * sets "2" and "1" gives the sets header text followed by "2:1", wrapped in a white font tag.
     */
    private String getScore(int type, boolean html) {
        String score1 = setsA;
        String score2 = setsB;
        int titleResId = R.string.event_scoreboard_header_sets;

        if (type == 1) {
            score1 = mScoreA;
            score2 = mScoreB;
            titleResId = R.string.event_scoreboard_header_legs;
        }

        String scoreType = BetdroidApplication.instance().getString(titleResId);

        String scoreFormat = html ? "<font color=\"#FFFFFF\">%s %s:%s</font>" : "%s %s:%s";
        return String.format(scoreFormat, scoreType, score1, score2);
    }

    @Override
    protected String getNanoScore(Scoreboard scoreboard) {
        // Nano output is the same as micro output.
        return getMicroScore(scoreboard);
    }

    @Override
    public void bindGridScoreboard(Scoreboard scoreboard, ViewGroup container) {
        // Grid child 2 holds the darts layout; children 0, 1 and 3 are hidden. The grid shows only
        // the legs pair and serve indicators; the set number and game strip are hidden.
        container.getChildAt(0).setVisibility(View.GONE);
        container.getChildAt(1).setVisibility(View.GONE);
        View darts = container.getChildAt(2);
        container.getChildAt(3).setVisibility(View.GONE);
        darts.setVisibility(View.VISIBLE);

        TextView score1 = (TextView) darts.findViewById(R.id.grid_player1_score);
        TextView score2 = (TextView) darts.findViewById(R.id.grid_player2_score);
        TextView indicator1 = (TextView) darts.findViewById(R.id.grid_player1_game_indicator);
        TextView indicator2 = (TextView) darts.findViewById(R.id.grid_player2_game_indicator);

        View currentSet = darts.findViewById(R.id.grid_set_number);
        currentSet.setVisibility(View.GONE);

        View gameSetContainer = darts.findViewById(R.id.grid_scoreboard_game_strip);
        gameSetContainer.setVisibility(View.GONE);

        // Uses the same rule as the full view: indicator "0" until the event starts.
        String servingIndicator = scoreboard.getServingIndicator();
        if (!scoreboard.getEvent().isStarted()) {
            servingIndicator = "0";
        }
        setIndicatorState(indicator1, indicator2, servingIndicator);

        score1.setText(mScoreA);
        score2.setText(mScoreB);
    }
}
