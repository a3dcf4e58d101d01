/*
 * Renders scoreboards for two-sided games in regular, mini, micro, nano and grid forms, and adds
 * extra-time and penalty-shootout detail for football-family sports. parseScoreboard must run
 * first: it fills the participants, the two score strings, the period text and, when extra time or
 * shootouts apply, the main-time, extra-time and per-shot penalty values that the view methods
 * then read from fields. Each view method reuses a convertView whose tag holds a matching holder,
 * or inflates a new layout and tags it. The penalty display keeps a one-way started flag on the
 * instance, so the title animation runs only on the first regular bind that shows shootouts, and
 * later binds animate updates to the shot circles instead.
 */
package com.dalmenia.betdroid_lib.scoreboard.sports;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.scoreboard.ScoreboardDataProvider;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Participant;
import com.dalmenia.betdroid_lib.search.Period;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.dalmenia.betdroid_lib.ui.view.FontIconTextView;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * Holds parsed state between parseScoreboard and the view methods, so one instance describes the
 * scoreboard it last parsed.
 */
public class PairGameScoreboard extends SportScoreboardStrategy {

    /**
     * Overwritten on every getRegularView call with the scoreboard and holder bound last.
     */
    protected Scoreboard mLastScoreboard;
    protected RegularHolder mLastHolder;

    /**
     * Scores come from the sport's current period, keyed by each participant's name, and only when
     * there are exactly two participants and such a period exists; otherwise mScoreA and mScoreB
     * keep their previous values.
     */
    @Override
    public void parseScoreboard(Context context, Scoreboard scoreboard) {
        mEventTitle = scoreboard.getEvent().getName();
        mParticipants = scoreboard.getParticipants();

        Sports sport = Sports.getSportByID(scoreboard.getEvent().getSportId());

        Period currentPeriod = ScoreboardDataProvider.getCurrentPeriodForSport(scoreboard, sport);

        if (mParticipants.size() == 2 && currentPeriod != null) {
            mScoreA = currentPeriod.getValue(mParticipants.get(0).getName());
            mScoreB = currentPeriod.getValue(mParticipants.get(1).getName());
        }

        // Empty becomes "0" so views never show a blank score; for example a period with no entry
        // for the away side yields 1 - 0 rather than "1 - ".
        mScoreA = StringHelper.isEmptyString(mScoreA) ? "0" : mScoreA;
        mScoreB = StringHelper.isEmptyString(mScoreB) ? "0" : mScoreB;

        mPeriod = scoreboard.getPeriodString();
        if (StringHelper.isEmptyString(mPeriod)) {
            mPeriod = "";
        }

        // Extra-time and shootout parsing index participants 0 and 1, so it runs only with exactly
        // two. When both apply, parsePenaltyData repeats the main-time parse and then replaces
        // mScoreA and mScoreB.
        if (mParticipants.size() == 2) {
            if (ScoreboardDataProvider.hadExtraTime(sport, scoreboard)) {
                parseMainTimeScores(scoreboard);
            }

            if (ScoreboardDataProvider.hadPenaltyShootouts(sport, scoreboard)) {
                parsePenaltyData(scoreboard);
            }
        }
    }

    /**
     * Order matches mParticipants: index 0 is the first participant's score.
     */
    @Override
    public String[] getScores() {
        return new String[]{mScoreA, mScoreB};
    }

    /**
     * Expects the grid to have at least four children in the order set 1, set 2, game, point; a
     * pair game uses only the game cell, with its set number, strip and both indicators hidden.
     */
    @Override
    public void bindGridScoreboard(Scoreboard scoreboard, ViewGroup gridScoreboard) {
        View viewSet1 = gridScoreboard.getChildAt(0);
        View viewSet2 = gridScoreboard.getChildAt(1);
        View viewGame = gridScoreboard.getChildAt(2);
        View viewPoint = gridScoreboard.getChildAt(3);

        viewPoint.setVisibility(View.GONE);
        viewSet1.setVisibility(View.GONE);
        viewSet2.setVisibility(View.GONE);
        viewGame.setVisibility(View.VISIBLE);

        TextView player1Score = (TextView)viewGame.findViewById(R.id.grid_player1_score);
        TextView player2Score = (TextView)viewGame.findViewById(R.id.grid_player2_score);

        viewGame.findViewById(R.id.grid_set_number).setVisibility(View.GONE);
        viewGame.findViewById(R.id.grid_scoreboard_game_strip).setVisibility(View.GONE);
        viewGame.findViewById(R.id.grid_player1_game_indicator).setVisibility(View.GONE);
        viewGame.findViewById(R.id.grid_player2_game_indicator).setVisibility(View.GONE);

        player1Score.setText(getScores()[0]);
        player2Score.setText(getScores()[1]);
    }

    /**
     * Reads the fields filled by parseScoreboard, so that must run on this instance first, and
     * mParticipants must be non-null.
     */
    @Override
    public View getRegularView(Context context,
                               View convertView,
                               Scoreboard scoreboard,
                               int scoreboardColor) {

        RegularHolder holder;

        // A convertView tagged with another holder type came from a different layout, so a fresh
        // pair layout is inflated instead.
        if (convertView != null && convertView.getTag() instanceof RegularHolder) {
            holder = (RegularHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.scoreboard_pair_strategy, null);
            holder = new RegularHolder(convertView);
            convertView.setTag(holder);
        }

        mLastHolder = holder;
        mLastScoreboard = scoreboard;

        if (mParticipants.size() == 2) {
            // Before Honeycomb the four-argument name form is set directly with no width check;
            // later versions choose the form in fillParticipant from measured widths.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                holder.participant1Name.setText(getFormattedParticipantName(mParticipants.get(0), true, true, true));
                holder.participant2Name.setText(getFormattedParticipantName(mParticipants.get(1), true, true, true));
            } else {
                //participant view already measured
                if (holder.participant1Name.getMeasuredWidth() != 0) {
                    fillParticipant(holder);
                } else {//wait until view adjusted
                    // Zero width means the view has not been measured yet; posting defers
                    // fillParticipant to a later turn of the UI thread, after the view has had a
                    // chance to be laid out.
                    holder.participant1Name.post(new Runnable() {
                        @Override
                        public void run() {
                            fillParticipant(holder);
                        }
                    });
                }
            }
        }

        holder.participant1Score.setText(mScoreA);
        holder.participant2Score.setText(mScoreB);
        // Upper-cases whatever text the title already holds, so repeated binds leave it unchanged
        // after the first.
        holder.penaltyTitle.setText(holder.penaltyTitle.getText().toString().toUpperCase());

        String message = scoreboard.getBookiesMessage();
        if (!StringHelper.isEmptyString(message)) {
            holder.bookieMessage.setText(message);
            holder.bookieMessage.setVisibility(View.VISIBLE);
        } else {
            holder.bookieMessage.setVisibility(View.GONE);
        }

        // Both branches set the divider, the two score views and the main period view each way, so
        // a recycled holder switches cleanly between live and non-live.
        if (scoreboard.getEvent().isLive()) {
            displayLiveScoreboard(holder, scoreboard);
        } else {
            displayNonLiveScoreboard(holder, scoreboard);
        }

        Sports sport = Sports.getSportByID(scoreboard.getEvent().getSportId());

        // The main-time line uses scoreMainHome and scoreMainAway, which parseScoreboard set
        // through parseMainTimeScores.
        if (ScoreboardDataProvider.hadExtraTime(sport, scoreboard)) {
            displayMainTimeScores(holder);
        }

        // hasBookieMessage is recomputed here from the scoreboard and drives both the penalty
        // title's vertical shift and the participant names' line limit.
        if (ScoreboardDataProvider.hadPenaltyShootouts(sport, scoreboard)) {
            displayPenaltiesShootouts(sport, holder, !StringHelper.isEmptyString(scoreboard.getBookiesMessage()), scoreboard.getCurrentPeriod());
            displayPenaltiesScores(sport, scoreboard.getCurrentPeriod(), holder);
        }

        return holder.rootView;
    }

    /**
     * Non-live events fall back to the micro layout, so this mini layout is used only while live.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getMiniView(Context context, View convertView, Scoreboard scoreboard) {
        if (!scoreboard.getEvent().isLive()) {
            return getMicroView(context, convertView, scoreboard);
        }

        MiniScoreboardHolder holder;

        if (convertView != null && convertView.getTag() instanceof MiniScoreboardHolder) {
            holder = (MiniScoreboardHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.scoreboard_pair_game_mini, null);
            holder = new MiniScoreboardHolder(convertView);
            // The same font-icon glyph is set on both jersey views only when inflating, since a
            // recycled view keeps its text.
            holder.participant1JerseyColor.setText("\uea58");
            holder.participant2JerceyColor.setText("\uea58");
            convertView.setTag(holder);
        }

        Participant participant_a, participant_b;

        // Unlike getMicroView, the participant count is checked here, and both names are hidden
        // when there are not exactly two.
        if (mParticipants != null && mParticipants.size() == 2) {
            participant_a = mParticipants.get(0);
            participant_b = mParticipants.get(1);

            UiHelper.updateTextAndVisibility(holder.participant1Name, View.INVISIBLE, getFormattedParticipantName(participant_a, true, false, false));
            UiHelper.updateTextAndVisibility(holder.participant2Name, View.INVISIBLE, getFormattedParticipantName(participant_b, true, false, false));
        } else {
            holder.participant1Name.setVisibility(View.INVISIBLE);
            holder.participant2Name.setVisibility(View.INVISIBLE);
        }

        final boolean hasStarted = scoreboard.getEvent().isStarted();

        // Scores show only once the event has started; the period text is set in both cases.
        if (hasStarted) {
            holder.scoreboardScore.setText(String.format("%s - %s", mScoreA, mScoreB));
            holder.scoreboardScore.setVisibility(View.VISIBLE);
        } else {
            holder.scoreboardScore.setVisibility(View.GONE);
        }
        holder.scoreboardPeriod.setText(getPeriod(scoreboard, " ", true));

        return convertView;
    }

    /**
     * Indexes participants 0 and 1 without a size check, so at least two participants must have
     * been parsed.
     */
    @Override
    public View getMicroView(Context context, View convertView, Scoreboard scoreboard) {

        MicroScoreboardHolder holder;

        if (convertView != null && convertView.getTag() instanceof MicroScoreboardHolder) {
            holder = (MicroScoreboardHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.scoreboard_micro, null);
            holder = new MicroScoreboardHolder(convertView);
            holder.participant1JerseyColor.setText("\uea58");
            holder.participant2JerseyColor.setText("\uea58");
            convertView.setTag(holder);
        }

        Event event = scoreboard.getEvent();
        boolean isStarted = event.isStarted();
        boolean isLive = event.isLive();

        Participant participant1 = mParticipants.get(0);
        Participant participant2 = mParticipants.get(1);

        holder.participant1.setText(getFormattedParticipantName(participant1, true, false, false));
        holder.participant2.setText(getFormattedParticipantName(participant2, true, false, false));

        // Scores and period swap visibility: a started event shows the score, any other shows the
        // period or start time.
        int visibility = isStarted ? View.VISIBLE : View.GONE;
        holder.scores.setVisibility(visibility);
        holder.scores.setText(String.format("%s - %s", mScoreA, mScoreB));
        holder.scores.setTextColor(context.getResources().getColor(R.color.white));
        holder.period.setVisibility(isStarted ? View.GONE : View.VISIBLE);

        // Jersey views are hidden, and the first name's left padding and the second name's right
        // padding are zeroed while their other paddings are kept.
        holder.participant1JerseyColor.setVisibility(View.GONE);
        holder.participant1.setPadding(0, holder.participant1.getPaddingTop(), holder.participant1.getPaddingRight(), holder.participant1.getPaddingBottom());
        holder.participant2JerseyColor.setVisibility(View.GONE);
        holder.participant2.setPadding(holder.participant2.getPaddingLeft(), holder.participant2.getPaddingTop(), 0, holder.participant2.getPaddingBottom());
        String periodTxt = scoreboard.getShortPeriodString();
        // Without a short period string, live events show UiHelper's event start text and others a
        // formatted start time.
        if (StringHelper.isEmptyString(periodTxt)) {
            periodTxt = isLive ? UiHelper.getEventStartTime(context, event) : UiHelper.formatTime(context, event.getStartTime());
            holder.period.setText(periodTxt);
        } else {
            holder.period.setText(periodTxt);
        }

        return convertView;
    }

    /**
     * Same "A - B" format as the mini and micro views, e.g. 2 - 1.
     */
    @Override
    protected String getNanoScore(Scoreboard scoreboard) {
        return String.format("%s - %s", mScoreA, mScoreB);
    }

    /**
     * Caches the pair layout's view lookups once per inflated view so recycled rows skip
     * findViewById.
     */
    static class RegularHolder {
        View rootView;

        TextView participant1Name;
        TextView participant2Name;
        View participantsContainer;
        TextView participant1Score;
        TextView participant2Score;
        TextView timePeriod;
        TextView timePeriodMain;
        TextView bookieMessage;
        TextView penaltyTitle;

        TextView mainTimeScores;
        TextView extraTimeScores;
        PenaltyShotsContainer penaltyContainer;
        View divider;

        RegularHolder(View rootView) {
            this.rootView = rootView;
            participant1Name = (TextView) rootView.findViewById(R.id.participant1_name);
            participant2Name = (TextView) rootView.findViewById(R.id.participant2_name);
            participantsContainer = rootView.findViewById(R.id.participants_container);
            participant1Score = (TextView) rootView.findViewById(R.id.participant1_score);
            participant2Score = (TextView) rootView.findViewById(R.id.participant2_score);
            timePeriod = (TextView) rootView.findViewById(R.id.period_time);
            timePeriodMain = (TextView) rootView.findViewById(R.id.period_time_main);
            bookieMessage = (TextView) rootView.findViewById(R.id.bookie_message);
            penaltyTitle = (TextView) rootView.findViewById(R.id.scoreboard_penalty_title);
            mainTimeScores = (TextView) rootView.findViewById(R.id.main_time_scores);
            extraTimeScores = (TextView) rootView.findViewById(R.id.extra_time_scores);
            penaltyContainer = (PenaltyShotsContainer) rootView.findViewById(R.id.penalty_shots_container);
            divider = rootView.findViewById(R.id.divider_central);
        }
    }

    /**
     * INVISIBLE keeps the hidden views' space in the layout. The start time is written to both
     * period views, including the hidden one.
     */
    private void displayNonLiveScoreboard(RegularHolder holder, Scoreboard scoreboard) {
        holder.divider.setVisibility(View.INVISIBLE);
        holder.participant1Score.setVisibility(View.INVISIBLE);
        holder.participant2Score.setVisibility(View.INVISIBLE);
        holder.timePeriod.setVisibility(View.INVISIBLE);

        Context context = holder.rootView.getContext();
        String startTime = UiHelper.formatTime(context, scoreboard.getEvent().getStartTime());
        holder.timePeriodMain.setVisibility(View.VISIBLE);
        holder.timePeriodMain.setText(startTime);
        holder.timePeriod.setText(startTime);
    }

    /**
     * hasFinished is true once the event is started or finished; a live event that is neither
     * shows its scores at half opacity.
     */
    private void displayLiveScoreboard(RegularHolder holder, Scoreboard scoreboard) {
        holder.divider.setVisibility(View.VISIBLE);
        holder.participant1Score.setVisibility(View.VISIBLE);
        holder.participant2Score.setVisibility(View.VISIBLE);
        holder.timePeriodMain.setVisibility(View.GONE);

        boolean hasFinished = scoreboard.getEvent().isFinished() || scoreboard.getEvent().isStarted();
        ViewHelper.setAlpha(holder.participant1Score, hasFinished ? 1.f : 0.5f);
        ViewHelper.setAlpha(holder.participant2Score, hasFinished ? 1.f : 0.5f);

        displayLivePeriodView(holder, scoreboard);
    }

    /**
     * Protected so subclasses can replace the period text; this version joins with a space and
     * passes false as the last argument, where the mini view passes true.
     */
    protected void displayLivePeriodView(RegularHolder holder, Scoreboard scoreboard) {
        holder.timePeriod.setText(getPeriod(scoreboard, " ", false));
    }

    /**
     * Main-time and extra-time score strings, filled by parseMainTimeScores and parsePenaltyData
     * and shown only in the regular view.
     */
    protected String scoreMainHome, scoreMainAway;
    protected String scoreExtraHome, scoreExtraAway;

    /**
     * Looks up the period with the sport's scores key and a state of
     * FootballScoreboard.PERIOD_FINISHED for football, 253 for any other sport. The returned
     * period is dereferenced directly, so it must exist whenever extra time or shootouts are
     * reported.
     */
    protected void parseMainTimeScores(Scoreboard scoreboard) {
        Sports sport = Sports.getSportByID(scoreboard.getEvent().getSportId());

        String scoresKey = ScoreboardDataProvider.getScoresKeyForSport(sport);
        int sportState = sport == Sports.Football ? FootballScoreboard.PERIOD_FINISHED : 253;

        Period period = scoreboard.getPeriod(scoresKey, sportState);

        scoreMainHome = period.getValue(mParticipants.get(0).getName());
        scoreMainAway = period.getValue(mParticipants.get(1).getName());
    }

    /**
     * Parallel arrays with one entry per shootout score record, home and away at the same index;
     * null until parsePenaltyData runs.
     */
    protected String[] mPenaltiesHome, mPenaltiesAway;

    protected void parsePenaltyData(Scoreboard scoreboard) {
        // Each record in the shootout list gives one home value and one away value, read by
        // participant name.
        Period[] scores = scoreboard.getScores("PENALTIES_SHOOTOUT");
        mPenaltiesHome = new String[scores.length];
        mPenaltiesAway = new String[scores.length];

        Participant participant1 = mParticipants.get(0);
        Participant participant2 = mParticipants.get(1);

        String keyParticipant1 = participant1.getName();
        String keyParticipant2 = participant2.getName();

        for (int i = 0; i < scores.length; i++) {
            String shootHome = scores[i].getValue(keyParticipant1);
            String shootAway = scores[i].getValue(keyParticipant2);

            mPenaltiesHome[i] = shootHome;
            mPenaltiesAway[i] = shootAway;
        }

        // Order matters: the main-time scores are read, then the current totals are copied as the
        // extra-time score before being overwritten with the shootout goals. For example 1 - 1
        // after extra time and 4 - 3 on penalties leaves scoreExtra at 1 - 1 and mScore at 4 - 3.
        this.parseMainTimeScores(scoreboard);

        // String.valueOf would give "null" for a null score, but parseScoreboard has already
        // defaulted both to "0".
        scoreExtraHome = String.valueOf(mScoreA);
        scoreExtraAway = String.valueOf(mScoreB);

        Period period = scoreboard.getPeriod("GOALS", FootballScoreboard.PERIOD_PENALTY_SHOOTOUT);
        mScoreA = period.getValue(keyParticipant1);
        mScoreB = period.getValue(keyParticipant2);
    }

    /**
     * Instance-wide and set only to true here, so initPenalties runs once per strategy instance
     * whichever holder is bound later.
     */
    protected boolean isPenaltyStarted;

    /**
     * Acts only for the football family and only after parsePenaltyData filled both arrays. Later
     * calls animate an update only once the container's appearance animation has finished, so a
     * bind during the entrance skips the update.
     */
    protected void displayPenaltiesShootouts(Sports sport, RegularHolder holder, boolean hasBookieMessage, int period) {
        if ((sport == Sports.Football || sport == Sports.Futsal || sport == Sports.BeachSoccer || sport == Sports.IndoorSoccer) && mPenaltiesHome != null && mPenaltiesAway != null) {
            if (!isPenaltyStarted) {
                isPenaltyStarted = true;

                initPenalties(holder, hasBookieMessage, period);
            } else if (holder.penaltyContainer.isAppearanceAnimationFinished()) {
                updatePenalties(holder, mPenaltiesHome, mPenaltiesAway, "0", hasBookieMessage);
            }

            // Names get two lines when the bookie message takes space, three otherwise.
            holder.participant1Name.setMaxLines(hasBookieMessage ? 2 : 3);
            holder.participant2Name.setMaxLines(hasBookieMessage ? 2 : 3);
        }
    }

    protected void displayPenaltiesScores(Sports sport, int period, RegularHolder holder) {
        // Football-family sports get red scores and period plus the 90-minute and ET lines; other
        // sports instead dim the scores to half opacity and redden the period only while
        // ScoreboardDataProvider reports the current period as a shootout, greying it otherwise.
        if (sport == Sports.Football || sport == Sports.Futsal || sport == Sports.BeachSoccer || sport == Sports.IndoorSoccer) {
            holder.participant1Score.setTextColor(Color.RED);
            holder.participant2Score.setTextColor(Color.RED);

            holder.timePeriod.setTextColor(Color.RED);

            holder.mainTimeScores.setVisibility(View.VISIBLE);
            holder.extraTimeScores.setVisibility(View.VISIBLE);

            holder.mainTimeScores.setText(String.format("90': %s - %s", scoreMainHome, scoreMainAway));
            holder.extraTimeScores.setText(String.format("ET: %s - %s", scoreExtraHome, scoreExtraAway));

        } else {
            boolean isPenalty = ScoreboardDataProvider.isPenaltyShootouts(sport, period);
            ViewHelper.setAlpha(holder.participant1Score, isPenalty ? 0.5f : 1.f);
            ViewHelper.setAlpha(holder.participant2Score, isPenalty ? 0.5f : 1.f);

            holder.timePeriod.setTextColor(isPenalty ? Color.RED : Color.GRAY);
        }
    }

    /**
     * Called whenever extra time was played; with a shootout, the football branch of
     * displayPenaltiesScores writes the same line again.
     */
    protected void displayMainTimeScores(RegularHolder holder) {
        holder.mainTimeScores.setVisibility(View.VISIBLE);
        holder.mainTimeScores.setText(String.format("90': %s - %s", scoreMainHome, scoreMainAway));
    }

    /**
     * Starts with the three-argument name form and switches both names together to the
     * four-argument form when either looks too long, so both sides use the same form. The usable
     * width is the measured width minus 7 percent: 300 px becomes 279, and with a 2-line limit a
     * name measuring over 558 px triggers the switch.
     */
    private void fillParticipant(RegularHolder holder) {
        Participant partHome = mParticipants.get(0);
        Participant partAway = mParticipants.get(1);
        Spanned partName1 = getFormattedParticipantName(partHome, true, true);
        Spanned partName2 = getFormattedParticipantName(partAway, true, true);

        float textSize = holder.participant1Name.getTextSize();
        Typeface typeface = holder.participant1Name.getTypeface();
        float widthName1 = UiHelper.getTextWidth(partName1.toString(), textSize, typeface);
        float widthName2 = UiHelper.getTextWidth(partName2.toString(), textSize, typeface);
        int lineWidth = holder.participant1Name.getMeasuredWidth();
        lineWidth = (int) (lineWidth - lineWidth * 0.07);

        int maxParticipantLines = holder.rootView.getContext().getResources().getInteger(R.integer.scoreboard_pair_game_max_participant_lines);
        // A zero lineWidth would make every name exceed the limit, so the estimate is skipped then
        // and only the ellipsis check below can switch forms.
        if (lineWidth != 0 && (widthName1 > lineWidth * maxParticipantLines || widthName2 > lineWidth * maxParticipantLines)) {
            partName1 = getFormattedParticipantName(partHome, true, true, true);
            partName2 = getFormattedParticipantName(partAway, true, true, true);
        }
        holder.participant1Name.setText(partName1);
        holder.participant2Name.setText(partName2);
        //if name still ellipsized after short name convert, set short name
        if (isEllipsis(holder.participant1Name) || isEllipsis(holder.participant2Name)) {
            partName1 = getFormattedParticipantName(partHome, true, true, true);
            partName2 = getFormattedParticipantName(partAway, true, true, true);
            holder.participant1Name.setText(partName1);
            holder.participant2Name.setText(partName2);
        }
    }

    /**
     * Only the last line is checked; a missing layout or zero lines counts as not ellipsized.
     */
    private boolean isEllipsis(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0) {
                if (layout.getEllipsisCount(lines - 1) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Milliseconds. The delay is used twice, before the title first shows and again between its
     * slide-in ending and its slide-out starting, so a full title cycle takes 3200 ms.
     */
    private static final int PENALTY_TITLE_APPEARANCE_DELAY = 800;
    private static final int PENALTY_TITLE_APPEARANCE = 800;
    private static final int PENALTY_TITLE_DISAPPEARANCE = 800;

    /**
     * Rebuilt by initPenaltyAnimations for the holder being initialised, so they animate that
     * holder's title.
     */
    private AnimatorSet mPenaltyTitleAppear;
    private AnimatorSet mPenaltyTitleDisappear;

    /**
     * The animations must be built before the listener is attached, since initPenaltyAnimations
     * replaces both sets. During the shootout period the sequence is: wait 800 ms, slide the title
     * in, wait 800 ms, then slide it out while the shot circles animate in; outside that period
     * the circles appear at once with no title.
     */
    private void initPenalties(final RegularHolder holder, final boolean hasBookieMessage, int period) {
        initPenaltyAnimations(holder);

        Resources res = holder.rootView.getResources();
        float bookieMessageHeight = res.getDimension(R.dimen.event_details_bookie_message_height);

        // With a bookie message the title moves up by 1.2 times that message's height, e.g. 40 px
        // gives -48 px; the int cast truncates toward zero.
        int shift = hasBookieMessage ? (int) (-bookieMessageHeight * 1.2) : 0;

        ViewHelper.setTranslationY(holder.penaltyTitle, shift);

        mPenaltyTitleAppear.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                holder.penaltyTitle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPenaltyTitleDisappear.start();
                        showPenaltyCircles(holder, hasBookieMessage, true);
                    }
                }, PENALTY_TITLE_APPEARANCE_DELAY);
            }
        });

        if (period == FootballScoreboard.PERIOD_PENALTY_SHOOTOUT) {
            holder.rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.penaltyTitle.setVisibility(View.VISIBLE);
                    mPenaltyTitleAppear.start();
                }
            }, PENALTY_TITLE_APPEARANCE_DELAY);
        } else {
            showPenaltyCircles(holder, hasBookieMessage, false);
        }
    }

    /**
     * Uses the parsed arrays with "0" as the serving argument, the same value
     * displayPenaltiesShootouts passes to updatePenalties.
     */
    private void showPenaltyCircles(RegularHolder holder, boolean hasBookieMessage, boolean appearByAnimation) {
        holder.penaltyContainer.update(mPenaltiesHome, mPenaltiesAway, "0", hasBookieMessage);
        if (appearByAnimation) {
            holder.penaltyContainer.appear();
        } else {
            holder.penaltyContainer.appearInstantly();
        }
    }

    /**
     * Unlike showPenaltyCircles, this always animates and takes its arrays as arguments.
     */
    private void updatePenalties(RegularHolder holder, String[] shots_home, String[] shots_away, String serving, boolean hasBookieMessage) {
        holder.penaltyContainer.update(shots_home, shots_away, serving, hasBookieMessage);
        holder.penaltyContainer.startUpdateAnimation();
    }

    /**
     * Appear slides the title from -500 px to its place with a mild overshoot while alpha rises
     * from 0.8 to 1; disappear slides it 500 px the other way while fading to 0, then sets it GONE
     * so it takes no space.
     */
    private void initPenaltyAnimations(final RegularHolder holder) {
        mPenaltyTitleAppear = new AnimatorSet();

        ObjectAnimator oAppearTranslation = ObjectAnimator.ofFloat(holder.penaltyTitle, "translationX", -500, 0).setDuration(PENALTY_TITLE_APPEARANCE);
        oAppearTranslation.setInterpolator(new OvershootInterpolator(0.8f));
        ObjectAnimator oAppearAlpha = ObjectAnimator.ofFloat(holder.penaltyTitle, "alpha", 0.8f, 1.f).setDuration(PENALTY_TITLE_APPEARANCE);

        mPenaltyTitleAppear.playTogether(oAppearTranslation, oAppearAlpha);


        mPenaltyTitleDisappear = new AnimatorSet();

        ObjectAnimator oDisappearTranslation = ObjectAnimator.ofFloat(holder.penaltyTitle, "translationX", 0, 500).setDuration(PENALTY_TITLE_DISAPPEARANCE);
        ObjectAnimator oDisappearAlpha = ObjectAnimator.ofFloat(holder.penaltyTitle, "alpha", 1.f, 0.f).setDuration(PENALTY_TITLE_DISAPPEARANCE);

        mPenaltyTitleDisappear.playTogether(oDisappearTranslation, oDisappearAlpha);

        mPenaltyTitleDisappear.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                holder.penaltyTitle.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Holds the mini layout's views; both jersey views are looked up as FontIconTextView.
     */
    static class MiniScoreboardHolder {

        protected TextView participant1Name;
        protected TextView participant2Name;
        protected TextView scoreboardScore;
        protected TextView scoreboardPeriod;
        protected TextView participant1JerseyColor;
        protected TextView participant2JerceyColor;

        /**
         * Instantiates a new mini scoreboard holder.
         *
         * @param convertView the convert view
         */
        public MiniScoreboardHolder(View convertView) {
            participant1JerseyColor = (FontIconTextView) convertView.findViewById(R.id.mini_scoreboard_participant1_jercy_color);
            participant1Name = (TextView) convertView.findViewById(R.id.mini_scoreboard_participant1_name);
            participant2JerceyColor = (FontIconTextView) convertView.findViewById(R.id.mini_scoreboard_participant2_jercy_color);
            participant2Name = (TextView) convertView.findViewById(R.id.mini_scoreboard_participant2_name);
            scoreboardScore = (TextView) convertView.findViewById(R.id.mini_scoreboard_score);
            scoreboardPeriod = (TextView) convertView.findViewById(R.id.mini_scoreboard_period);
        }
    }
}
