/*
 * Turns a Scoreboard into per-player state for a two-participant, set-based match and draws that
 * state into grid, regular, mini and micro views. parseScoreboard has to run first, because it
 * fills mPlayer1, mPlayer2, mScoreA, mScoreB, mPeriod and mParticipants, and the view binders read
 * those fields rather than re-reading most of the Scoreboard they are handed. Period scores are
 * fetched under a sport-dependent score context, and periods other than the current one are
 * tallied into set wins. A separate SETS series, when present, replaces that tally. Views are
 * recycled through holder objects kept as view tags, and one-time styling is applied only when a
 * layout is freshly inflated.
 */
package com.dalmenia.betdroid_lib.scoreboard.sports;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.scoreboard.ScoreboardDataProvider;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Participant;
import com.dalmenia.betdroid_lib.search.Period;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;
import com.nineoldandroids.view.ViewHelper;

import java.util.Arrays;

public class PairSetsScoreboard extends SportScoreboardStrategy {

    /**
     * Won and neutral sets share the same colour, so only the lost side looks different, drawn in
     * the dimmer white_60. These colour fields are resolved once per instance from the application
     * resources.
     */
    protected final int WON_SET_COLOR = BetdroidApplication.instance().getResources().getColor(R.color.white);
    protected final int LOST_SET_COLOR = BetdroidApplication.instance().getResources().getColor(R.color.white_60);
    protected final int SET_COLOR = BetdroidApplication.instance().getResources().getColor(R.color.white);

    private final int INDICATOR_COLOR = BetdroidApplication.instance().getResources().getColor(R.color.serving_indicator);
    /**
     * Six density-independent pixels converted to raw pixels and truncated by the int cast. For
     * example, density 1.5 gives 9 px and density 2.0 gives 12 px, which is why callers pass it
     * with COMPLEX_UNIT_PX.
     */
    private final int INDICATOR_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, BetdroidApplication.instance().getResources().getDisplayMetrics());

    /**
     * The two players are rebuilt on every parseScoreboard call. Until that first call they are
     * null, and the binders guard against that before reading them.
     */
    protected Player mPlayer1;
    protected Player mPlayer2;

    @Override
    public void parseScoreboard(Context context, Scoreboard sc) {
        // Kept so getMicroView can show a title when the participant list is unusable.
        mEventTitle = sc.getEvent().getName();
        mPlayer1 = new Player();
        mPlayer2 = new Player();

        long sportId = sc.getEvent().getSportId();
        // Badminton, squash, table tennis, volleyball and beach volleyball read the POINTS series,
        // softball, pool and bowls read COUNTER, and any other sport passes null to getScores.
        String scoreContext = getScoreContext(Sports.getSportByID(sportId));

        Period[] gameScores = sc.getScores(scoreContext);

        // When more than one period exists, the last entry is dropped and only the earlier ones
        // are used. For example, periods [p1, p2, p3] become [p1, p2]. A single period is kept as
        // it is, and an empty array stays empty.
        if (gameScores.length > 1) {
            gameScores = Arrays.copyOfRange(gameScores, 0, gameScores.length - 1);
        }

        mPeriod = sc.getPeriodString();

        mParticipants = sc.getParticipants();
        // Assumes at least two participants. Names are also the keys used to look up each player's
        // value inside a Period.
        mPlayer1.name = mParticipants.get(0).getName();
        mPlayer2.name = mParticipants.get(1).getName();

        // A null current period falls back to 0, so no period is treated as in progress unless one
        // has index 0.
        calculateSets(gameScores, sc.getCurrentPeriod() != null ? sc.getCurrentPeriod() : 0);

        // Set wins from the SETS series take precedence over the tally calculateSets just made.
        // Only the last entry is read, and Integer.valueOf throws NumberFormatException if a value
        // is missing or not numeric.
        Period[] setScores = sc.getScores("SETS");
        if (setScores.length > 0) {
            mPlayer1.sets = Integer.valueOf(setScores[setScores.length - 1].getValue(mPlayer1.name));
            mPlayer2.sets = Integer.valueOf(setScores[setScores.length - 1].getValue(mPlayer2.name));
        }

        // With no game periods, scores and score stay at their defaults and mScoreA and mScoreB
        // are left as they were.
        if (gameScores.length == 0) {
            return;
        }

        Period currentScores = gameScores[gameScores.length - 1];

        // Both players point at the same array, because each Period holds both players' values
        // keyed by name.
        mPlayer1.scores = mPlayer2.scores = gameScores;

        // The current score is the last kept period's value for each player, falling back to an
        // empty string.
        if ((currentScores != null) && (mPlayer1.name != null) && (currentScores.getValue(mPlayer1.name) != null))
            mPlayer1.score = currentScores.getValue(mPlayer1.name);
        else
            mPlayer2.score = "";

        if ((currentScores != null) && (mPlayer2.name != null) && (currentScores.getValue(mPlayer2.name) != null))
            mPlayer2.score = currentScores.getValue(mPlayer2.name);
        else
            mPlayer2.score = "";

        // Copied into the base-class fields that getScores, getMiniScore and updateScoresView
        // read.
        mScoreA = mPlayer1.score;
        mScoreB = mPlayer2.score;
    }

    @Override
    public String[] getScores() {
        // Returns the last parsed current-period values in player order, as copied at the end of
        // parseScoreboard.
        return new String[]{mScoreA, mScoreB};
    }

    @Override
    public void bindGridScoreboard(Scoreboard sc, ViewGroup container) {
        // set up current set scores
        View setScoresContainer = container.getChildAt(0);
        // The grid container must have at least four children in this order: current points,
        // games, set wins and coin toss. The coin-toss slot is always hidden here.
        View gameScoresContainer = container.getChildAt(1);
        View setWinsScoresContainer = container.getChildAt(2);
        View coinTossContainer = container.getChildAt(3);
        coinTossContainer.setVisibility(View.GONE);
        setScoresContainer.setVisibility(View.VISIBLE);
        TextView setLabel = (TextView) setScoresContainer.findViewById(R.id.grid_set_number);
        TextView setPlayer1Score = (TextView) setScoresContainer.findViewById(R.id.grid_player1_score);
        TextView setPlayer2Score = (TextView) setScoresContainer.findViewById(R.id.grid_player2_score);
        TextView setPlayer1ServingIndicator = (TextView) setScoresContainer.findViewById(R.id.grid_player1_game_indicator);
        TextView setPlayer2ServingIndicator = (TextView) setScoresContainer.findViewById(R.id.grid_player2_game_indicator);

        setLabel.setText(BetdroidApplication.instance().getString(R.string.score_tennis_points));
        setLabel.setVisibility(View.VISIBLE);

        String servingIndicator = sc.getServingIndicator();

        // Before the event starts, "0" is passed, which is non-empty but matches neither player,
        // so setIndicatorState hides both markers.
        if (!sc.getEvent().isStarted())
            servingIndicator = "0";

        setIndicatorState(setPlayer1ServingIndicator, setPlayer2ServingIndicator, servingIndicator);

        if ((mPlayer1 != null) && (mPlayer2 != null)) {
            // Reads the current-period score parsed earlier, with whitespace trimmed.
            setPlayer1Score.setText(mPlayer1.score.trim());
            setPlayer2Score.setText(mPlayer2.score.trim());
        }

        // set up game scores
        {
            gameScoresContainer.setVisibility(View.VISIBLE);
            TextView gameLabel = (TextView) gameScoresContainer.findViewById(R.id.grid_set_number);
            TextView gamePlayer1Score = (TextView) gameScoresContainer.findViewById(R.id.grid_player1_score);
            TextView gamePlayer2Score = (TextView) gameScoresContainer.findViewById(R.id.grid_player2_score);
            gameScoresContainer.findViewById(R.id.grid_player1_game_indicator).setVisibility(View.GONE);
            gameScoresContainer.findViewById(R.id.grid_player2_game_indicator).setVisibility(View.GONE);

            gameLabel.setText(BetdroidApplication.instance().getString(R.string.score_tennis_games));
            gameLabel.setVisibility(View.VISIBLE);

            if ((mPlayer1 != null) && (mPlayer2 != null)) {
                // Games are the values from the last kept period, as left by the final loop
                // iteration in calculateSets.
                gamePlayer1Score.setText(String.valueOf(mPlayer1.games));
                gamePlayer2Score.setText(String.valueOf(mPlayer2.games));
            }
        }

        // set up set scores
        {
            setWinsScoresContainer.setVisibility(View.VISIBLE);
            TextView gameLabel = (TextView) setWinsScoresContainer.findViewById(R.id.grid_set_number);
            TextView gamePlayer1Score = (TextView) setWinsScoresContainer.findViewById(R.id.grid_player1_score);
            TextView gamePlayer2Score = (TextView) setWinsScoresContainer.findViewById(R.id.grid_player2_score);
            setWinsScoresContainer.findViewById(R.id.grid_player1_game_indicator).setVisibility(View.GONE);
            setWinsScoresContainer.findViewById(R.id.grid_player2_game_indicator).setVisibility(View.GONE);

            gameLabel.setText(BetdroidApplication.instance().getString(R.string.grid_score_sets));
            gameLabel.setVisibility(View.VISIBLE);

            if ((mPlayer1 != null) && (mPlayer2 != null)) {
                // Set wins come from either the SETS series or the calculateSets tally, whichever
                // parseScoreboard ended with.
                gamePlayer1Score.setText(String.valueOf(mPlayer1.sets));
                gamePlayer2Score.setText(String.valueOf(mPlayer2.sets));
            }
        }

        setWinsScoresContainer.findViewById(R.id.grid_scoreboard_game_strip).setVisibility(View.VISIBLE);
    }

    /**
     * An empty indicator hides both markers. Otherwise both views get the colour and glyph, and
     * only the one whose player number matches "1" or "2" becomes visible. INVISIBLE, not GONE,
     * keeps the layout width stable.
     */
    protected void setIndicatorState(TextView player1IndicatorView, TextView player2IndicatorView, String servingIndicator) {
        if (!StringHelper.isEmptyString(servingIndicator)) {
            player1IndicatorView.setTextColor(BetdroidApplication.instance().getResources()
                    .getColor(R.color.event_grid_serving_indicator));
            player2IndicatorView.setTextColor(BetdroidApplication.instance().getResources()
                    .getColor(R.color.event_grid_serving_indicator));

            player1IndicatorView.setText("\ue9da");
            player2IndicatorView.setText("\ue9da");

            player1IndicatorView.setVisibility(servingIndicator.equals("1") ? View.VISIBLE : View.INVISIBLE);
            player2IndicatorView.setVisibility(servingIndicator.equals("2") ? View.VISIBLE : View.INVISIBLE);
        } else {
            player1IndicatorView.setVisibility(View.INVISIBLE);
            player2IndicatorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public String getListMicroScoreboard(Scoreboard scoreboard) {
        // A started event shows its period text in the list, and a pending one uses the base-class
        // format.
        if (scoreboard.getEvent().isStarted()) {
            return scoreboard.getPeriodString();
        }

        return super.getListMicroScoreboard(scoreboard);
    }

    @Override
    public View getRegularView(Context context, View convertView, Scoreboard scoreboard, int scoreboardColor) {
        Holder holder;

        // A view is reused only if its tag is this class's Holder. Anything else, including a view
        // built by another strategy, is inflated again.
        if ((convertView == null) || !(convertView.getTag() instanceof Holder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.scoreboard_set_strategy, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);

            // The serving markers sit in the first score container and are styled only once, at
            // inflation, since recycled views keep their text, colour and size.
            TextView player1ServingIndicatorView = (TextView) holder.scoreContainers[0].findViewById(R.id.player1_game_indicator);
            TextView player2ServingIndicatorView = (TextView) holder.scoreContainers[0].findViewById(R.id.player2_game_indicator);

            player1ServingIndicatorView.setText("\uea58");
            player2ServingIndicatorView.setText("\uea58");

            player1ServingIndicatorView.setTextColor(getServingIndicatorColor());
            player2ServingIndicatorView.setTextColor(getServingIndicatorColor());

            player1ServingIndicatorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getServingIndicatorSize());
            player2ServingIndicatorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getServingIndicatorSize());
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Every score column is hidden first so a recycled view never shows columns left over from
        // another event. updateScoresView turns on only the columns it fills, and it runs only for
        // live events.
        for (ViewGroup scoreContainer : holder.scoreContainers) {
            scoreContainer.setVisibility(View.GONE);
        }

        fillParticipantsName(holder, scoreboard);

        Event event = scoreboard.getEvent();

        // Period text built by the base class with " / " as separator. displayLiveScoreboard may
        // replace it below.
        holder.timePeriod.setText(getPeriod(scoreboard, " / ", false));

        if (event.isLive()) {
            updateScoresView(holder.scoresContainer, holder.scoreContainers, convertView.getContext(), scoreboard);
        }

        String bookieMessage = scoreboard.getBookiesMessage();
        if (!StringHelper.isEmptyString(bookieMessage)) {
            holder.bookieMessage.setText(bookieMessage);
            holder.bookieMessage.setVisibility(View.VISIBLE);
        } else {
            holder.bookieMessage.setVisibility(View.GONE);
        }

        // Defaults to the compact participant layout. A non-live event switches to the main layout
        // with a start time, and a live event that has neither started nor finished gets the
        // parsed period string.
        holder.participantsContainer.setVisibility(View.VISIBLE);
        holder.participantsMainContainer.setVisibility(View.GONE);
        if (!event.isLive()) {
            displayNonLiveScoreboard(holder, scoreboard);
        } else if (!event.isStarted() && !event.isFinished()) {
            displayLiveScoreboard(holder, scoreboard);
        }

        return convertView;
    }

    /**
     * Fills both the compact and the main name views, but only when exactly two participants were
     * parsed. Otherwise the recycled views keep whatever text they had.
     */
    protected void fillParticipantsName(Holder holder, Scoreboard scoreboard) {
        if (mParticipants != null && mParticipants.size() == 2) {
            holder.participant1Name.setText(getFormattedParticipantName(mParticipants.get(0), true, true, false));
            holder.participant2Name.setText(getFormattedParticipantName(mParticipants.get(1), true, true, false));

            holder.participant1NameMain.setText(getFormattedParticipantName(mParticipants.get(0), true, false));
            holder.participant2NameMain.setText(getFormattedParticipantName(mParticipants.get(1), true, false));
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View getMiniView(Context context, View convertView, Scoreboard scoreboard) {
        // Events that are not live use the micro layout instead of the mini one.
        if (!scoreboard.getEvent().isLive()) {
            return getMicroView(context, convertView, scoreboard);
        }

        MiniScoreboardHolder holder;
        if ((convertView == null) || !(convertView.getTag() instanceof MiniScoreboardHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.scoreboard_pair_sets_mini, null);
            holder = new MiniScoreboardHolder(convertView);
            // The jersey views get their glyph once at inflation, and only their colour changes
            // per bind.
            holder.participant1JerseyColor.setText("\uea58");
            holder.participant2JerseyColor.setText("\uea58");
            holder.participant1ServingIndicator.setTextColor(getServingIndicatorColor());
            holder.participant2ServingIndicator.setTextColor(getServingIndicatorColor());

            holder.participant1ServingIndicator.setTextSize(TypedValue.COMPLEX_UNIT_PX, getServingIndicatorSize());
            holder.participant2ServingIndicator.setTextSize(TypedValue.COMPLEX_UNIT_PX, getServingIndicatorSize());

            convertView.setTag(holder);
        } else {
            holder = (MiniScoreboardHolder) convertView.getTag();
        }

        boolean isEventStarted = scoreboard.getEvent().isStarted();

        // "0" before the start clears both serving glyphs. Afterwards, only an indicator of
        // exactly "1" or "2" shows a glyph, next to that player.
        String indicator = "0";
        if (isEventStarted) {
            indicator = scoreboard.getServingIndicator();
        }

        holder.participant1ServingIndicator.setText("1".equals(indicator) ? "\uea58" : "");
        holder.participant2ServingIndicator.setText("2".equals(indicator) ? "\uea58" : "");

        if (mParticipants != null && mParticipants.size() == 2) {
            Participant firstOpponent = mParticipants.get(0);
            Participant secondOpponent = mParticipants.get(1);

            UiHelper.updateTextAndVisibility(holder.participant1Name, View.INVISIBLE, getFormattedParticipantName(firstOpponent, true, false, false));
            UiHelper.updateTextAndVisibility(holder.participant2Name, View.INVISIBLE, getFormattedParticipantName(secondOpponent, true, false, false));

            // Jersey colours appear only when both participants carry participant info, so one
            // side is never shown alone.
            if (firstOpponent.getParticipantInfo() != null && secondOpponent.getParticipantInfo() != null) {
                holder.participant1JerseyColor.setVisibility(View.VISIBLE);
                holder.participant2JerseyColor.setVisibility(View.VISIBLE);

                holder.participant1JerseyColor.setTextColor(firstOpponent.getParticipantInfo().getShirtColor());
                holder.participant2JerseyColor.setTextColor(secondOpponent.getParticipantInfo().getShirtColor());
            } else {
                holder.participant1JerseyColor.setVisibility(View.GONE);
                holder.participant2JerseyColor.setVisibility(View.GONE);
            }

            showJerseyColorsForMini(holder.participant1JerseyColor, holder.participant2JerseyColor, holder.participant1Name, holder.participant2Name,
                    firstOpponent.getParticipantInfo(), secondOpponent.getParticipantInfo());
        } else {
            holder.participant1Name.setVisibility(View.INVISIBLE);
            holder.participant2Name.setVisibility(View.INVISIBLE);
        }

        String score;
        // A started event gets the HTML set line plus current score. Otherwise the short period
        // string is shown, still passed through Html.fromHtml.
        if (isEventStarted) {
            score = getMiniScore(scoreboard);
        } else {
            score = scoreboard.getShortPeriodString();
        }

        holder.scoreboardScore.setText(Html.fromHtml(score));

        return convertView;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getMicroView(Context context, View convertView, Scoreboard scoreboard) {
        MicroScoreboardHolder holder;
        // The same tag-based recycling as getRegularView, using MicroScoreboardHolder and the
        // scoreboard_micro layout.
        if ((convertView == null) || !(convertView.getTag() instanceof MicroScoreboardHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.scoreboard_micro, null);
            holder = new MicroScoreboardHolder(convertView);
            holder.participant1JerseyColor.setText("\uea58");
            holder.participant2JerseyColor.setText("\uea58");
            holder.participant1ServingIndicator.setTextColor(getServingIndicatorColor());
            holder.participant2ServingIndicator.setTextColor(getServingIndicatorColor());

            holder.participant1ServingIndicator.setTextSize(TypedValue.COMPLEX_UNIT_PX, getServingIndicatorSize());
            holder.participant2ServingIndicator.setTextSize(TypedValue.COMPLEX_UNIT_PX, getServingIndicatorSize());

            convertView.setTag(holder);
        } else {
            holder = (MicroScoreboardHolder) convertView.getTag();
        }

        Event event = scoreboard.getEvent();

        boolean isEventStarted = event.isStarted();

        String indicator = "0";
        if (isEventStarted) {
            indicator = scoreboard.getServingIndicator();
        }

        holder.participant1ServingIndicator.setText("1".equals(indicator) ? "\uea58" : "");
        holder.participant2ServingIndicator.setText("2".equals(indicator) ? "\uea58" : "");

        if (mParticipants != null && mParticipants.size() == 2) {
            Participant firstOpponent = mParticipants.get(0);
            Participant secondOpponent = mParticipants.get(1);

            showJerseyColorsForMicro(holder.participant1JerseyColor, holder.participant2JerseyColor, holder.participant1, holder.participant2,
                    firstOpponent.getParticipantInfo(), secondOpponent.getParticipantInfo());

            holder.participant1.setText(getFormattedParticipantName(firstOpponent, true, false, false));
            holder.participant2.setText(getFormattedParticipantName(secondOpponent, true, false, false));

            // With two participants, the set score replaces the period once play has started, and
            // the period shows before that.
            if (isEventStarted) {
                holder.scores.setText(Html.fromHtml(getMicroScore(scoreboard)));
                holder.period.setVisibility(View.GONE);
                holder.scores.setVisibility(View.VISIBLE);
            } else {
                holder.period.setText(scoreboard.getShortPeriodString());
                holder.period.setVisibility(View.VISIBLE);
                holder.scores.setVisibility(View.GONE);
            }
        } else {
            // Without two usable participants, the event title is shown before the start and the
            // period after it. Scores stay hidden either way.
            String eventTitle = mEventTitle;
            holder.eventTitle.setVisibility(isEventStarted ? View.GONE : View.VISIBLE);
            holder.eventTitle.setText(eventTitle);
            holder.period.setText(scoreboard.getShortPeriodString());
            holder.period.setVisibility(isEventStarted ? View.VISIBLE : View.GONE);
            holder.scores.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    protected String getNanoScore(Scoreboard scoreboard) {
        // The nano view reuses the micro set-count text unchanged.
        return getMicroScore(scoreboard);
    }

    protected void updateScoresView(ViewGroup scoresContainer, ViewGroup[] scoreContainers, Context context, Scoreboard scoreboard) {
        Long sportId = scoreboard.getEvent().getSportId();
        Sports sport = Sports.getSportByID(sportId);
        // Finished events count as started here, so their set columns keep real scores and
        // won/lost colouring.
        boolean isEventStarted = scoreboard.getEvent().isFinished() || scoreboard.getEvent().isStarted();
        int matchType = scoreboard.getMatchType();
        int setsNumber = ScoreboardDataProvider.getSetsNumber(sport, scoreboard);
        boolean showPoints = ScoreboardDataProvider.showPoints(sport);
        // The serving indicator is used only while the event is started itself, and "0" otherwise
        // hides both markers.
        String indicator = scoreboard.getEvent().isStarted() ? scoreboard.getServingIndicator() : "0";

        // Sports that show points put the current scores into container 0. Otherwise container 0's
        // score views are hidden and only the indicator markers remain.
        if (showPoints) {
            updateCurrentSetScores(scoreContainers, mScoreA, mScoreB, indicator, isEventStarted);
        } else {
            updateCurrentSetScores(scoreContainers, indicator, isEventStarted);
        }

        float width = getSetColumnWidth(context, setsNumber);
        // Column i goes to scoreContainers[i + 1], so the layout needs at least setsNumber + 1
        // children. For sets not played yet, both sides show "-".
        for (int i = 0; i < setsNumber; i++) {
            Period setPeriod = i < mPlayer1.scores.length ? mPlayer1.scores[i] : null;

            String player1Score = setPeriod == null ? "-" : setPeriod.getValue(mPlayer1.name);
            String player2Score = setPeriod == null ? "-" : setPeriod.getValue(mPlayer2.name);

            String wonIndicator = "0";
            // The set whose index equals the current period is still in play, so it keeps the
            // neutral "0" and is not coloured as won or lost.
            if (setPeriod != null && setPeriod.getIndex().intValue() != getCurrentScorePeriod(scoreboard)) {
                wonIndicator = getWonIndicator(player1Score, player2Score);
            }

            String setName = ScoreboardDataProvider.getNameForSet(sport, matchType, i);

            updateSetScores(scoreContainers[i + 1], width, setName, player1Score, player2Score, wonIndicator, isEventStarted);
        }

        View.OnClickListener scoresClickListener = getScoresClickListener();
        if (scoresClickListener != null) {
            scoresContainer.setOnClickListener(scoresClickListener);
        }

        // Clickability follows the listener, so with the default null listener the scores area
        // does not react to taps.
        scoresContainer.setClickable(scoresClickListener != null);
    }

    /**
     * Returns "1" when the first score is higher, "2" when the second is higher and "0" on a tie.
     * Text that isn't an optionally signed integer, such as "-", counts as 0. For example, ("11",
     * "9") gives "1" and ("-", "3") gives "2". A digit string too long for int makes
     * Integer.valueOf throw.
     */
    public static String getWonIndicator(String playerScore, String secondPlayerScore) {
        int firstPlayerScore = playerScore.matches("^-?\\d+$") ? Integer.valueOf(playerScore) : 0;
        int secondPlayersScore = secondPlayerScore.matches("^-?\\d+$") ? Integer.valueOf(secondPlayerScore) : 0;

        return firstPlayerScore > secondPlayersScore ? "1" : secondPlayersScore > firstPlayerScore ? "2" : "0";
    }

    /**
     * Hook that decides which period index counts as still in progress when set columns are
     * coloured.
     */
    protected int getCurrentScorePeriod(Scoreboard scoreboard) {
        return scoreboard.getCurrentPeriod();
    }

    /**
     * Hook for a tap handler on the scores area. The default returns null, which leaves the area
     * not clickable.
     */
    protected View.OnClickListener getScoresClickListener() {
        return null;
    }

    /**
     * Counts a set for whichever player has more in each period whose index is not currentGame,
     * and a tie counts for neither. games ends up holding the last period's values. For example,
     * with indices 1: 11-7, 2: 9-11, 3: 5-3 and currentGame 3, the result is sets 1-1 and games 5
     * and 3. sets is never reset here, so it relies on fresh Player objects.
     */
    protected void calculateSets(Period[] gameScores, int currentGame) {
        for (Period gameScore : gameScores) {
            mPlayer1.games = Integer.valueOf(gameScore.getValue(mPlayer1.name));
            mPlayer2.games = Integer.valueOf(gameScore.getValue(mPlayer2.name));

            if (gameScore.getIndex().intValue() != currentGame) {
                if (mPlayer1.games > mPlayer2.games) {
                    ++mPlayer1.sets;
                } else if (mPlayer1.games < mPlayer2.games) {
                    ++mPlayer2.sets;
                }
            }
        }
    }

    protected void updateSetScores(View setContainer, float width, String setName, String playerScore, String secondPlayerScore,
            String wonIndicator, boolean isEventStarted) {
        ViewGroup.LayoutParams lp = setContainer.getLayoutParams();
        // The column width is set on the existing LayoutParams, and requestLayout makes the new
        // width take effect.
        lp.width = (int) width;
        setContainer.setVisibility(View.VISIBLE);

        setContainer.requestLayout();

        TextView setTitle = (TextView) setContainer.findViewById(R.id.set_number);
        TextView firstPlayerScoreTV = (TextView) setContainer.findViewById(R.id.player1_score);
        TextView secondPlayerScoreTV = (TextView) setContainer.findViewById(R.id.player2_score);

        setTitle.setText(setName);

        // Before the start, colouring is forced neutral, both scores read "-" and the title and
        // scores are drawn at half alpha.
        if (!isEventStarted) {
            wonIndicator = "0";
        }

        // "0" gives both sides SET_COLOR. Otherwise the matching side gets WON_SET_COLOR and the
        // other gets LOST_SET_COLOR.
        firstPlayerScoreTV.setTextColor(wonIndicator.equals("0") ? SET_COLOR : wonIndicator.equals("1") ? WON_SET_COLOR : LOST_SET_COLOR);
        secondPlayerScoreTV.setTextColor(wonIndicator.equals("0") ? SET_COLOR : wonIndicator.equals("2") ? WON_SET_COLOR : LOST_SET_COLOR);

        firstPlayerScoreTV.setText(isEventStarted ? playerScore : "-");
        secondPlayerScoreTV.setText(isEventStarted ? secondPlayerScore : "-");

        ViewHelper.setAlpha(setTitle, isEventStarted ? 1.0f : 0.5f);
        // A "-" score stays at half alpha even after the event has started. The two conditions are
        // written differently but have the same effect.
        ViewHelper.setAlpha(firstPlayerScoreTV, isEventStarted && !playerScore.equals("-") ? 1.0f : 0.5f);
        ViewHelper.setAlpha(secondPlayerScoreTV, !isEventStarted || secondPlayerScore.equals("-") ? 0.5f : 1.0f);
    }

    /**
     * Hides the score text of container 0 and passes null scores through, so only the indicator
     * markers in that container can be visible.
     */
    protected void updateCurrentSetScores(ViewGroup[] gameContainers, String wonIndicator, boolean isEventStarted) {
        gameContainers[0].findViewById(R.id.player1_score).setVisibility(View.GONE);
        gameContainers[0].findViewById(R.id.player2_score).setVisibility(View.GONE);

        updateCurrentSetScores(gameContainers, null, null, wonIndicator, isEventStarted);
    }

    /**
     * The last string argument drives the two game-indicator markers in container 0: "1" or "2"
     * shows that player's marker, and anything else, including the forced "0" before the start,
     * hides both.
     */
    protected void updateCurrentSetScores(ViewGroup[] gameContainers, String playerScore, String secondPlayerScore, String wonIndicator, boolean isEventStarted) {
        ViewGroup gameContainer = gameContainers[0];
        gameContainer.setVisibility(View.VISIBLE);
        TextView firstPlayerScoreTV = (TextView) gameContainer.findViewById(R.id.player1_score);
        TextView secondPlayerScoreTV = (TextView) gameContainer.findViewById(R.id.player2_score);

        firstPlayerScoreTV.setText(playerScore);
        secondPlayerScoreTV.setText(secondPlayerScore);

        ViewHelper.setAlpha(firstPlayerScoreTV, isEventStarted ? 1.0f : 0.5f);
        ViewHelper.setAlpha(secondPlayerScoreTV, !isEventStarted ? 0.5f : 1.0f);

        if (!isEventStarted) {
            wonIndicator = "0";
        }

        TextView player1GameIndicatorView = (TextView) gameContainer.findViewById(R.id.player1_game_indicator);
        TextView player2GameIndicatorView = (TextView) gameContainer.findViewById(R.id.player2_game_indicator);

        if (!StringHelper.isEmptyString(wonIndicator)) {
            player1GameIndicatorView.setVisibility(wonIndicator.equals("1") ? View.VISIBLE : View.INVISIBLE);
            player2GameIndicatorView.setVisibility(wonIndicator.equals("2") ? View.VISIBLE : View.INVISIBLE);
        } else {
            player1GameIndicatorView.setVisibility(View.INVISIBLE);
            player2GameIndicatorView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Before parseScoreboard has run, an empty string is returned. Otherwise the result is the
     * localized sets label followed by the two set counts in a white font tag. For example, label
     * L with counts 2 and 1 gives " L 2 - 1" inside the tag.
     */
    protected String getMicroScore(Scoreboard scoreboard) {
        if (mPlayer1 != null && mPlayer2 != null) {
            String set = BetdroidApplication.instance().getString(R.string.event_scoreboard_header_sets);
            return String.format(
                    "<font color=\"#FFFFFF\"> %s %s - %s</font>",
                    set,
                    mPlayer1.sets,
                    mPlayer2.sets);
        }
        return "";
    }

    /**
     * Adds a line break, the short period and the current score to the micro text. For example,
     * counts 2 and 1, period P and scores "15" and "30" give the set line, then "<br>P 15:30".
     */
    protected String getMiniScore(Scoreboard scoreboard) {
        StringBuilder sb = new StringBuilder();
        if (mPlayer1 != null && mPlayer2 != null) {
            sb.append(getMicroScore(scoreboard));
            sb.append("<br>");
            sb.append(scoreboard.getShortPeriodString());
            sb.append(" ");
            sb.append(mScoreA);
            sb.append(":");
            sb.append(mScoreB);
        }

        return sb.toString();
    }

    /**
     * Swaps to the main participant layout showing the formatted start time, and hides the
     * current-points column.
     */
    private void displayNonLiveScoreboard(Holder holder, Scoreboard scoreboard) {
        holder.participantsContainer.setVisibility(View.GONE);
        holder.participantsMainContainer.setVisibility(View.VISIBLE);
        String time = UiHelper.formatTime(holder.rootView.getContext(), scoreboard.getEvent().getStartTime());
        holder.timePeriodMain.setText(time);
        holder.scoreContainers[0].setVisibility(View.GONE);
    }

    /**
     * Replaces the period text set in getRegularView with the string captured during parsing.
     */
    private void displayLiveScoreboard(Holder holder, Scoreboard scoreboard) {
        holder.timePeriod.setText(mPeriod);
    }

    private String getScoreContext(Sports sport) {
        String parseReq;

        switch (sport) {
            case Badminton:
            case Squash:
            case TableTennis:
            case Volleyball:
            case BeachVolleyball:
                parseReq = "POINTS";
                break;
            case Softball:
            case Pool:
            case Bowls:
                parseReq = "COUNTER";
                break;
            default:
                parseReq = null;
                break;
        }

        return parseReq;
    }

    /**
     * Fewer than 5 sets use scoreboard_sets, 5 or 6 use scoreboard_sets_5, and 7 or more use
     * scoreboard_sets_7. For example, 3 sets use scoreboard_sets and 6 use scoreboard_sets_5.
     */
    private float getSetColumnWidth(Context context, int setCount) {
        return setCount < 5 ? context.getResources().getDimension(R.dimen.scoreboard_sets)
                : (setCount < 7 ? context.getResources().getDimension(R.dimen.scoreboard_sets_5) : context.getResources()
                .getDimension(R.dimen.scoreboard_sets_7));
    }

    /**
     * Overridable, so subclasses can restyle the serving glyph applied at inflation in
     * getRegularView, getMiniView and getMicroView.
     */
    protected int getServingIndicatorColor() {
        return INDICATOR_COLOR;
    }

    protected int getServingIndicatorSize() {
        return INDICATOR_SIZE;
    }

    /**
     * Caches the regular layout's views so recycled rows skip findViewById.
     */
    static class Holder {
        View participantsContainer;
        View participantsMainContainer;
        TextView participant1Name;
        TextView participant2Name;
        TextView timePeriod;
        TextView participant1NameMain;
        TextView participant2NameMain;
        TextView timePeriodMain;
        ViewGroup scoresContainer;
        ViewGroup[] scoreContainers;
        TextView bookieMessage;
        View rootView;

        Holder(View rootView) {
            this.rootView = rootView;
            participantsContainer = rootView.findViewById(R.id.participants_container);
            participantsMainContainer = rootView.findViewById(R.id.participants_main_container);
            participant1Name = (TextView) rootView.findViewById(R.id.participant1_name);
            participant2Name = (TextView) rootView.findViewById(R.id.participant2_name);
            timePeriod = (TextView) rootView.findViewById(R.id.period_time);
            participant1NameMain = (TextView) rootView.findViewById(R.id.participant1_name_main);
            participant2NameMain = (TextView) rootView.findViewById(R.id.participant2_name_main);
            timePeriodMain = (TextView) rootView.findViewById(R.id.period_time_main);
            bookieMessage = (TextView) rootView.findViewById(R.id.bookie_message);
            scoresContainer = (ViewGroup) rootView.findViewById(R.id.scores_container);
            // A snapshot of scores_container's children in layout order. Index 0 is the
            // current-points column and the indices after it are set columns.
            scoreContainers = new ViewGroup[scoresContainer.getChildCount()];
            for (int i = 0; i < scoresContainer.getChildCount(); i++) {
                scoreContainers[i] = (ViewGroup) scoresContainer.getChildAt(i);
            }
        }
    }

    /**
     * Per-player parsed state. scores starts as an empty array, so set columns read as "-" until
     * periods are assigned.
     */
    class Player {
        String name;
        Period[] scores = new Period[0];
        int sets = 0;
        int games = 0;
        String score = "";
    }

    /**
     * View cache for the mini layout, stored as the row's tag so getMiniView can tell its own
     * views from others.
     */
    static class MiniScoreboardHolder {
        public TextView participant1JerseyColor;
        public TextView participant2JerseyColor;
        public TextView participant1ServingIndicator;
        public TextView participant2ServingIndicator;
        public TextView participant1Name;
        public TextView participant2Name;
        public TextView scoreboardScore;

        public MiniScoreboardHolder(View convertView) {
            participant1JerseyColor = (TextView) convertView.findViewById(R.id.mini_scoreboard_participant1_jersey_color);
            participant2JerseyColor = (TextView) convertView.findViewById(R.id.mini_scoreboard_participant2_jersey_color);
            participant1ServingIndicator = (TextView) convertView.findViewById(R.id.mini_scoreboard_participant1_serving_indicator);
            participant2ServingIndicator = (TextView) convertView.findViewById(R.id.mini_scoreboard_participant2_serving_indicator);
            participant1Name = (TextView) convertView.findViewById(R.id.mini_scoreboard_participant1_name);
            participant2Name = (TextView) convertView.findViewById(R.id.mini_scoreboard_participant2_name);
            scoreboardScore = (TextView) convertView.findViewById(R.id.mini_scoreboard_score);
        }
    }
}
