/*
 * Builds the nineoldandroids animators for a tennis scoreboard: players sliding onto the court and
 * swapping ends, the ball travelling between them, score changes, event captions, pill labels,
 * status overlays and statistics dialogs. Most factory methods only build and return an animator.
 * They defer view setup (text, visibility, start offsets) to onAnimationStart and cleanup to
 * onAnimationEnd or onAnimationCancel, so each step is applied when it runs, not when it is built.
 * AnimatorsQueue runs the built animators one after another; each is tagged with a Type whose flag
 * decides whether clear and stop may drop or cancel it. The holder classes look their views up
 * once. The static sizes and colours are read through BetdroidApplication.instance() when the
 * class is initialised, so the application instance must exist before first use.
 */
package com.dalmenia.betdroid_lib.scoreboard.sports;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.ui.animation.BwinAnimationUtils;
import com.dalmenia.betdroid_lib.ui.view.TennisBallView;
import com.dalmenia.betdroid_lib.util.Logger;
import com.dalmenia.betdroid_lib.util.UiHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stateless factory class; every method is static, and the only mutable state lives in
 * AnimatorsQueue instances and the views that are passed in.
 */
class TennisAnimations {

    /**
     * Timings in this class are in milliseconds, as taken by Animator.setDuration and
     * setStartDelay.
     */
    static final int EVENT_APPEAR_DURATION = 600;
    static final int EVENT_SHOWING_TIME = 2000;
    static final int EVENT_GAME_SHOWING_TIME = 4000;
    static final int BALL_TRANSITION_DURATION = 1400;

    static final int STATISTICS_DIAGRAM_DIALOG_TIME = 3000;
    /**
     * Resource dimensions come back in pixels, so every position derived from these (PLAYER_TOP,
     * PLAYER_BOTTOM, score offsets) is in pixels too.
     */
    static final float COURT_HEIGHT = BetdroidApplication.instance().getResources().getDimension(R.dimen.scoreboard_tennis_court_height);
    static final float PLAYER_SIZE = BetdroidApplication.instance().getResources().getDimension(R.dimen.scoreboard_tennis_player_size);
    private static final float SCORES_HEIGHT = BetdroidApplication.instance().getResources().getDimension(R.dimen.scoreboard_tennis_scores_large);
    static final float PILL_SIZE = BetdroidApplication.instance().getResources().getDimension(R.dimen.scoreboard_tennis_pill_height);
    static final int PILL_APPEARANCE = 200;
    static final int PILL_STRETCHING = 300;
    static final int PILL_TEXT_APPEARANCE = 200;

    /**
     * The dp values are converted once at class initialisation; pill widths use 50 dp of padding
     * normally and 4 × 4 dp when the text has to fit a maximum width.
     */
    static final int PILL_TEXT_MARGIN = UiHelper.getPixelForDp(BetdroidApplication.instance(), 4.0f);
    static final int PILL_TEXT_PADDING = UiHelper.getPixelForDp(BetdroidApplication.instance(), 50.0f);

    /**
     * The int cast rounds the dimension down to whole pixels before storing it as a float; it is
     * used for the corner radius of the statistics line bars.
     */
    static final float LINE_DIAGRAM_HEIGHT = (int) (BetdroidApplication.instance().getResources().getDimension(R.dimen.scoreboard_tennis_line_diagram_height));
    private static final int LINE_DIALOG_COLOR_HOME = ContextCompat.getColor(BetdroidApplication.instance(), R.color.tennis_dialog_line_statistics_home);
    private static final int LINE_DIALOG_COLOR_AWAY = ContextCompat.getColor(BetdroidApplication.instance(), R.color.tennis_dialog_line_statistics_away);

    static final int SCORES_APPEAR_TIME = 600;
    static final int SCORES_CHANGES_TIME = 300;
    static final int SCORES_CHANGED_START_OFFSET = 100;
    /**
     * Alpha of a score that is shown but did not just win; the winning score is raised to 1.0 at
     * the end of a change.
     */
    static final float SCORE_LOSE_ALPHA = 0.8f;
    static final float WON_SCORE_SHADOW_DY = UiHelper.getPixelForDp(BetdroidApplication.instance(), 1.0f);
    static final float WON_SCORE_SHADOW_RADIUS = UiHelper.getPixelForDp(BetdroidApplication.instance(), 6.0f);
    static final int WON_SCORE_SHADOW_COLOR = ContextCompat.getColor(BetdroidApplication.instance(), R.color.black30);

    /**
     * Alpha that views under a status overlay are dimmed to while it shows, and restored from when
     * it hides.
     */
    static final float STATUS_CONTENT_ALPHA = 0.6f;

    /**
     * Tags queued animators. The constructor flag is read by AnimatorsQueue.clear and stop:
     * entries with false (match type, participant appear, set, game, points) are neither dropped
     * as the queue head nor cancelled.
     */
    enum Type {
        MATCH_TYPE(false),
        PARTICIPANTS_APPEAR(false),
        PARTICIPANTS_SWITCH(true),
        SET(false),
        GAME(false),
        POINTS(false),
        BOOKIE_MESSAGE(true),
        TIEBREAK(true),
        BALL(true),
        ACE(true),
        STATISTICS_DIALOG(true),
        EMPTY_OFFSET(true),
        NONE(true);

        /**
         * Read only by AnimatorsQueue; NONE is what getCurrentType reports for an empty queue.
         */
        private final boolean canBeCancelled;

        Type(boolean canBeCancelled) {
            this.canBeCancelled = canBeCancelled;
        }
    }

    /**
     * Y translation of the upper player slot: 18% down the court, e.g. a 400 px court gives 72 px.
     */
    static final float PLAYER_TOP = COURT_HEIGHT * 0.18f;
    /**
     * The player's own size is subtracted so its bottom edge sits at 82% of the court; with a 400
     * px court and 40 px player this is 328 − 40 = 288 px.
     */
    static final float PLAYER_BOTTOM = COURT_HEIGHT * 0.82f - PLAYER_SIZE;

    /**
     * The offsets are applied immediately so the players are already off to the sides before the
     * 200 ms start delay ends; initParticipatns reapplies them on start together with visibility
     * and vertical slots. Example: courtWidth 1000 puts left at −300 px and right at +300 px.
     */
    static Animator appearPartitipcants(final View left, final View right, final int courtWidth, final int verticalLeftPosition) {
        final float player1translationX = -courtWidth * 0.3f;
        final float player2translationX = courtWidth * 0.3f;

        left.setTranslationX(player1translationX);
        right.setTranslationX(player2translationX);

        // Left slides in first, then right (played sequentially), each 600 ms with overshoot, so
        // the whole entrance takes 200 + 1200 ms.
        Animator participant1Anim = ObjectAnimator.ofFloat(left, "translationX", player1translationX, 0.0f);
        participant1Anim.setDuration(600);
        participant1Anim.setInterpolator(new OvershootInterpolator());

        Animator participant2Anim = ObjectAnimator.ofFloat(right, "translationX", player2translationX, 0.0f);
        participant2Anim.setDuration(600);
        participant2Anim.setInterpolator(new OvershootInterpolator());

        AnimatorSet appearAnimator = new AnimatorSet();
        appearAnimator.setStartDelay(200);
        appearAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility and vertical placement are set only when the set actually starts, so
                // building the animator early does not show the players.
                initParticipatns(left, right, courtWidth, verticalLeftPosition);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Pins both players at their resting X after the overshoot, including when the set
                // ends by cancellation.
                left.setTranslationX(0.0f);
                right.setTranslationX(0.0f);
            }
        });
        appearAnimator.playSequentially(participant1Anim, participant2Anim);
        return appearAnimator;
    }

    /**
     * Puts both players on court at their starting slide offsets; verticalLeftPosition only
     * matters by sign.
     */
    private static void initParticipatns(View left, View right, int courtWidth, int verticalLeftPosition) {
        left.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);

        // A negative verticalLeftPosition puts the left player in the top slot and the right one
        // at the bottom; zero or positive does the opposite.
        left.setTranslationY(verticalLeftPosition < 0 ? PLAYER_TOP : PLAYER_BOTTOM);
        right.setTranslationY(verticalLeftPosition < 0 ? PLAYER_BOTTOM : PLAYER_TOP);

        // Same offsets as appearPartitipcants computes, so the slide starts from where this leaves
        // the views.
        final float player1translationX = -courtWidth * 0.3f;
        final float player2translationX = courtWidth * 0.3f;

        left.setTranslationX(player1translationX);
        right.setTranslationX(player2translationX);
    }

    /**
     * Returns null when the left player already sits at its target slot, so callers must check
     * before queuing. Otherwise both players run from each other's target to their own in 320 ms,
     * which swaps them without reading their current Y.
     */
    @Nullable
    static Animator getParticipantsSwitching(final View left, final View right, int verticalLeftPosition) {
        AnimatorSet result;
        final float leftNewPosition = verticalLeftPosition < 0 ? PLAYER_TOP : PLAYER_BOTTOM;
        final float rightNewPosition = verticalLeftPosition < 0 ? PLAYER_BOTTOM : PLAYER_TOP;

        // Exact float comparison works here because positions are only ever set to the PLAYER_TOP
        // or PLAYER_BOTTOM constants, directly or by the end listeners.
        if (left.getTranslationY() == leftNewPosition) {
            return null;
        } else {
            ObjectAnimator leftAnim = ObjectAnimator.ofFloat(left, "translationY", rightNewPosition, leftNewPosition);
            leftAnim.setDuration(320);

            ObjectAnimator rightAnim = ObjectAnimator.ofFloat(right, "translationY", leftNewPosition, rightNewPosition);
            rightAnim.setDuration(320);

            result = new AnimatorSet();
            result.playTogether(leftAnim, rightAnim);

            final float leftFinalPosition = leftNewPosition;
            final float rightFinalPosition = rightNewPosition;
            // Pins the final slots even if the set is cancelled part way, so the next comparison
            // in this method sees one of the two constants.
            result.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    left.setTranslationY(leftFinalPosition);
                    right.setTranslationY(rightFinalPosition);
                }
            });
        }
        return result;
    }

    /**
     * Places the ball on the server's side without animating it. servingIndicator must not be
     * null, since equals is called on it. Example: verticalLeftPosition −1 with indicator "2"
     * gives +1, moving the ball to the other player.
     */
    static void initBallPosition(TennisBallView ballView,
                                 int horizontalPosition,
                                 int verticalLeftPosition,
                                 String servingIndicator) {
        int verticalInningPosition = verticalLeftPosition;
        if (servingIndicator.equals("2")) {
            verticalInningPosition = -verticalLeftPosition;
        }

        // The ball's vertical range runs between the centres of the two player slots, e.g. (72 +
        // 20) and (288 + 20) px for a 400 px court and 40 px players.
        ballView.setVerticalEdges(PLAYER_TOP + PLAYER_SIZE / 2.0f, PLAYER_BOTTOM + PLAYER_SIZE / 2.0f);
        ballView.setHorizontalPosition(horizontalPosition);
        ballView.setVerticalPosition(verticalInningPosition);
        // Progress 0 is the start of the path; getBallTransitionAnimator drives the same property.
        ballView.setProgress(0.0f);
        ballView.invalidate();
    }

    /**
     * Animates the ball's progress slightly past both ends (−0.1 to 1.1) with deceleration.
     * Because the progress animator repeats indefinitely, the set never finishes on its own; its
     * end listener, which hides the ball and clears the animated flag, runs only once the set is
     * stopped from outside.
     */
    static Animator getBallTransitionAnimator(final TennisBallView ballView) {
        final float startValue = -0.1f;
        final float endValue = 1.1f;
        final int duration = BALL_TRANSITION_DURATION;

        ObjectAnimator ball = ObjectAnimator.ofFloat(ballView, "progress", startValue, endValue);
        ball.setDuration((long) (duration));
        // Infinite repeat makes this animator suitable only as a queue entry with a cancellable
        // type; stop() is what ends it.
        ball.setRepeatCount(ValueAnimator.INFINITE);
        ball.setInterpolator(new DecelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        // Scale is reset on start because getBallInningsAnimator leaves the ball's scale at the
        // end of its pulse.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                ballView.setScale(TennisBallView.DEFAULT_SCALE);
                ballView.setAnimated(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ballView.setVisibility(View.INVISIBLE);
                ballView.setAnimated(false);
            }
        });
        set.playTogether(ball);
        return set;
    }

    /**
     * Pulses the ball's scale and alpha between 0.65 and 1.0 to show who serves.
     */
    static Animator getBallInningsAnimator(final TennisBallView ballView) {
        final float startValue = 0.65f;
        final float endValue = 1.0f;
        final int duration = 400;
        // Six repeats in REVERSE mode give seven 400 ms runs (2800 ms). The seventh runs forward
        // again, so the ball ends at full scale and alpha.
        final int repeatCount = 6;

        ObjectAnimator scale = ObjectAnimator.ofFloat(ballView, "scale", startValue, endValue);
        scale.setDuration(duration);
        scale.setRepeatMode(ValueAnimator.REVERSE);
        scale.setRepeatCount(repeatCount);

        // Alpha reuses the scale range, so the ball never fades below 0.65 during the pulse.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(ballView, "alpha", startValue, endValue);
        alpha.setDuration(duration);
        alpha.setRepeatMode(ValueAnimator.REVERSE);
        alpha.setRepeatCount(repeatCount);

        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                ballView.setVisibility(View.VISIBLE);
            }

            // Only a cancellation hides the ball; a normal end leaves it visible for the following
            // transition.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

                ballView.setVisibility(View.INVISIBLE);
            }
        });
        set.playTogether(scale, alpha);
        return set;
    }

    /**
     * Builds two phases played in sequence. Both scores slide in from the sides and fade to
     * SCORE_LOSE_ALPHA (600 ms). Then, after 100 ms, each changed side rolls its old value down
     * and out while the new value drops in from above (300 ms). leftNew and rightNew must not be
     * null, since equals is called on them.
     */
    static Animator getAppearScoresAnimator(final EventAndScoresHolder holder,
                                            final String leftOld,
                                            final String leftNew,
                                            final String rightOld,
                                            final String rightNew) {
        // Score1 holds the value currently shown and score2 the incoming one; the slide starts
        // 1.25 score heights outside its resting spot.
        ObjectAnimator appearLeft = ObjectAnimator.ofFloat(holder.leftScore1, "alpha", 0.0f, SCORE_LOSE_ALPHA);
        ObjectAnimator translateLeft = ObjectAnimator.ofFloat(holder.leftScore1, "translationX", -SCORES_HEIGHT * 1.25f, 0);

        ObjectAnimator appearRight = ObjectAnimator.ofFloat(holder.rightScore1, "alpha", 0.0f, SCORE_LOSE_ALPHA);
        ObjectAnimator translateRight = ObjectAnimator.ofFloat(holder.rightScore1, "translationX", SCORES_HEIGHT * 1.25f, 0);

        AnimatorSet appearAnimator = new AnimatorSet();
        appearAnimator.setDuration(SCORES_APPEAR_TIME);
        // Old values and shadows are applied on start, so the views show the previous score while
        // sliding in; the shadow is set on score2 as well so the incoming value looks the same.
        appearAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                holder.leftContainer.setVisibility(View.VISIBLE);
                holder.leftScore1.setVisibility(View.VISIBLE);
                holder.leftScore1.setText(leftOld);
                holder.leftScore1.setShadowLayer(WON_SCORE_SHADOW_RADIUS, 0.0f, WON_SCORE_SHADOW_DY, WON_SCORE_SHADOW_COLOR);
                holder.leftScore2.setShadowLayer(WON_SCORE_SHADOW_RADIUS, 0.0f, WON_SCORE_SHADOW_DY, WON_SCORE_SHADOW_COLOR);

                holder.rightContianer.setVisibility(View.VISIBLE);
                holder.rightScore1.setVisibility(View.VISIBLE);
                holder.rightScore1.setText(rightOld);
                holder.rightScore1.setShadowLayer(WON_SCORE_SHADOW_RADIUS, 0.0f, WON_SCORE_SHADOW_DY, WON_SCORE_SHADOW_COLOR);
                holder.rightScore2.setShadowLayer(WON_SCORE_SHADOW_RADIUS, 0.0f, WON_SCORE_SHADOW_DY, WON_SCORE_SHADOW_COLOR);
            }
        });
        appearAnimator.playTogether(appearLeft, appearRight, translateLeft, translateRight);

        // Only sides whose value changed get change animators; an unchanged side keeps its old
        // view still at SCORE_LOSE_ALPHA.
        List<Animator> scoreChangesAnimators = new ArrayList<>();
        TextView wonScore = null;
        // New value: alpha 0→1 and from 1.2 score heights above to rest. Old value: alpha 1→0 and
        // down by 1.2 heights, so the two move together like a rolling counter.
        if (!leftNew.equals(leftOld)) {
            ObjectAnimator appearLeftNewScore = ObjectAnimator.ofFloat(holder.leftScore2, "alpha", 0.0f, 1.0f);
            ObjectAnimator translateLeftNewScore = ObjectAnimator.ofFloat(holder.leftScore2, "translationY", -SCORES_HEIGHT * 1.2f, 0.0f);

            ObjectAnimator disappearLeftOldScore = ObjectAnimator.ofFloat(holder.leftScore1, "alpha", 1.0f, 0.0f);
            ObjectAnimator translateLeftOldScore = ObjectAnimator.ofFloat(holder.leftScore1, "translationY", 0.0f, SCORES_HEIGHT * 1.2f);

            scoreChangesAnimators.add(appearLeftNewScore);
            scoreChangesAnimators.add(translateLeftNewScore);
            scoreChangesAnimators.add(disappearLeftOldScore);
            scoreChangesAnimators.add(translateLeftOldScore);

            wonScore = holder.leftScore1;
        }

        if (!rightNew.equals(rightOld)) {
            ObjectAnimator appearRightNewScore = ObjectAnimator.ofFloat(holder.rightScore2, "alpha", 0.0f, 1.0f);
            ObjectAnimator translateRightNewScore = ObjectAnimator.ofFloat(holder.rightScore2, "translationY", -SCORES_HEIGHT * 1.2f, 0.0f);

            ObjectAnimator disappearRightOldScore = ObjectAnimator.ofFloat(holder.rightScore1, "alpha", 1.0f, 0.0f);
            ObjectAnimator translateRightOldScore = ObjectAnimator.ofFloat(holder.rightScore1, "translationY", 0.0f, SCORES_HEIGHT * 1.2f);

            scoreChangesAnimators.add(appearRightNewScore);
            scoreChangesAnimators.add(translateRightNewScore);
            scoreChangesAnimators.add(disappearRightOldScore);
            scoreChangesAnimators.add(translateRightOldScore);

            // When both sides change, this later assignment wins, so the right score is treated as
            // the won one.
            wonScore = holder.rightScore1;
        }

        // Captured in a final local so the anonymous listener can compare against it at the end.
        final TextView wonScoreFinal = wonScore;
        AnimatorSet scoreChangeAnimator = new AnimatorSet();
        scoreChangeAnimator.setDuration(SCORES_CHANGES_TIME);
        scoreChangeAnimator.setStartDelay(SCORES_CHANGED_START_OFFSET);
        // On start both score2 views get their new text at alpha 0, so an unchanged side's score2
        // stays unseen even though it is made visible.
        scoreChangeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Uses the values captured by this call, so reusing the holder for a newer update
                // does not change what this animator shows.
                holder.leftScore2.setText(leftNew);
                holder.leftScore2.setVisibility(View.VISIBLE);
                holder.leftScore2.setAlpha(0.0f);
                holder.rightScore2.setText(rightNew);
                holder.rightScore2.setVisibility(View.VISIBLE);
                holder.rightScore2.setAlpha(0.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                switchScores();
            }

            // Folds the result back into score1 so the next call again treats score1 as the
            // current value: the translation is reset, the new text moved over, and score2 hidden.
            void switchScores() {
                holder.leftScore1.setTranslationY(0.0f);
                holder.leftScore1.setText(leftNew);
                holder.leftScore2.setVisibility(View.INVISIBLE);

                holder.rightScore1.setTranslationY(0.0f);
                holder.rightScore1.setText(rightNew);
                holder.rightScore2.setVisibility(View.INVISIBLE);

                // Reached only when both sides changed (the right one counts as won), so the left
                // score drops back to the losing alpha. Example: left "15"→"30", right "30"→"40"
                // leaves left at 0.8 and right at 1.0.
                if (wonScoreFinal != holder.leftScore1 && !leftNew.equals(leftOld)) {
                    holder.leftScore1.setAlpha(SCORE_LOSE_ALPHA);
                }
                if (wonScoreFinal != null) {
                    wonScoreFinal.setAlpha(1.0f);
                }
            }
        });
        // A zero-change placeholder keeps the second phase non-empty so its listener still runs;
        // it sets leftScore1 to full alpha, and switchScores does not lower it again.
        if (scoreChangesAnimators.isEmpty()) {
            scoreChangesAnimators.add(ObjectAnimator.ofFloat(holder.leftScore1, "alpha", 1.0f, 1.0f));
        }
        scoreChangeAnimator.playTogether(scoreChangesAnimators);

        // Appear, then change; the combined length is 600 + 100 + 300 ms.
        AnimatorSet result = new AnimatorSet();
        List<Animator> results = new ArrayList<>();
        results.add(appearAnimator);
        results.add(scoreChangeAnimator);

        result.playSequentially(results);
        return result;
    }

    /**
     * Slides both scores back out to ±1.25 score heights while fading them to 0 over 600 ms. No
     * listener resets visibility or offsets; the next getAppearScoresAnimator supplies its own
     * start values.
     */
    static Animator getDissappearScoresAnimator(EventAndScoresHolder holder, int wonScorePosition) {
        final int dissappearDuration = SCORES_APPEAR_TIME;

        // The fade starts from the alpha the side was left at: 1.0 for the won side (negative
        // position = left, positive = right), SCORE_LOSE_ALPHA otherwise, and both sides at 0.8
        // when wonScorePosition is 0.
        ObjectAnimator appearLeft = ObjectAnimator.ofFloat(holder.leftScore1, "alpha", wonScorePosition < 0 ? 1.0f : SCORE_LOSE_ALPHA, 0.0f);
        ObjectAnimator translateLeft = ObjectAnimator.ofFloat(holder.leftScore1, "translationX", 0, -SCORES_HEIGHT * 1.25f);

        ObjectAnimator appearRight = ObjectAnimator.ofFloat(holder.rightScore1, "alpha", wonScorePosition > 0 ? 1.0f : SCORE_LOSE_ALPHA, 0.0f);
        ObjectAnimator translateRight = ObjectAnimator.ofFloat(holder.rightScore1, "translationX", 0, SCORES_HEIGHT * 1.25f);

        AnimatorSet result = new AnimatorSet();
        result.setDuration(dissappearDuration);
        result.playTogether(appearLeft, appearRight, translateLeft, translateRight);
        return result;
    }

    /**
     * Shows an event caption on one side: negative position means left, anything else right. It
     * can also fade in that side's overlay. The caption slides in from 30% of the root width with
     * overshoot while fading in over 600 ms.
     */
    static Animator getAppearEventTextAnimator(final EventAndScoresHolder holder,
                                               final String eventName,
                                               int position,
                                               boolean needOverlay,
                                               final float eventNameTranslationY) {
        // Width is read when the animator is built, so the root must already be laid out; a width
        // of 0 leaves only the fade. Example: 1000 px gives a start offset of ∓300 px.
        int rootWidth = holder.root.getWidth();
        List<Animator> animators = new ArrayList<>();

        final View overlayView;
        // The overlay is chosen by the same sign rule as the text, so overlay and caption always
        // end up on the same side.
        if (needOverlay) {
            overlayView = position < 0 ? holder.leftOverlay : holder.rightOverlay;
        } else {
            overlayView = null;
        }
        if (overlayView != null) {
            Animator overlayAnim = ObjectAnimator.ofFloat(overlayView, "alpha", 0.0f, 1.0f);
            animators.add(overlayAnim);
        }

        final TextView eventTextView = position < 0 ? holder.leftEventText : holder.rightEventText;
        if (position < 0) {
            ObjectAnimator appearLeft = ObjectAnimator.ofFloat(eventTextView, "alpha", 0.0f, 1.0f);
            ObjectAnimator translateLeft = ObjectAnimator.ofFloat(eventTextView, "translationX", -rootWidth * 0.3f, 0);
            translateLeft.setInterpolator(new OvershootInterpolator());
            animators.add(appearLeft);
            animators.add(translateLeft);
        } else {
            ObjectAnimator appearRight = ObjectAnimator.ofFloat(eventTextView, "alpha", 0.0f, 1.0f);
            ObjectAnimator translateRight = ObjectAnimator.ofFloat(eventTextView, "translationX", rootWidth * 0.3f, 0);
            translateRight.setInterpolator(new OvershootInterpolator());
            animators.add(appearRight);
            animators.add(translateRight);
        }

        AnimatorSet result = new AnimatorSet();
        result.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                if (overlayView != null) {
                    overlayView.setVisibility(View.VISIBLE);
                }

                // Caption state is set on start: a white 4 px glow, the vertical offset given by
                // the caller, and the text, so queued captions do not overwrite each other before
                // they run.
                eventTextView.setShadowLayer(4.0f, 0.0f, 0.0f, 0xFFFFFFFF);
                eventTextView.setTranslationY(eventNameTranslationY);
                eventTextView.setText(eventName);
                eventTextView.setVisibility(View.VISIBLE);
            }
        });
        result.setDuration(EVENT_APPEAR_DURATION);
        result.playTogether(animators);
        return result;
    }

    /**
     * Reverses getAppearEventTextAnimator in 400 ms without overshoot. Pass the same position and
     * needOverlay used to show the caption so the matching views are hidden.
     */
    static Animator getDisappearEventTextAnimator(final EventAndScoresHolder holder, int position, boolean needOverlay) {
        int rootWidth = holder.root.getWidth();
        final int duration = 400;

        List<Animator> animators = new ArrayList<>();

        final View overlayView;
        if (needOverlay) {
            overlayView = position < 0 ? holder.leftOverlay : holder.rightOverlay;
        } else {
            overlayView = null;
        }
        if (overlayView != null) {
            Animator overlayAnim = ObjectAnimator.ofFloat(overlayView, "alpha", 1.0f, 0.0f);
            animators.add(overlayAnim);
        }

        final TextView eventTextView = position < 0 ? holder.leftEventText : holder.rightEventText;
        if (position < 0) {
            ObjectAnimator disappearLeft = ObjectAnimator.ofFloat(eventTextView, "alpha", 1.0f, 0.0f);
            ObjectAnimator translateLeft = ObjectAnimator.ofFloat(eventTextView, "translationX", 0, -rootWidth * 0.3f);
            animators.add(disappearLeft);
            animators.add(translateLeft);
        } else {
            ObjectAnimator disappearRight = ObjectAnimator.ofFloat(eventTextView, "alpha", 1.0f, 0.0f);
            ObjectAnimator translateRight = ObjectAnimator.ofFloat(eventTextView, "translationX", 0, rootWidth * 0.3f);
            animators.add(disappearRight);
            animators.add(translateRight);
        }

        // Hiding happens only at the end, after alpha reaches 0; the X offset is left in place and
        // the next appear animator sets its own start.
        AnimatorSet result = new AnimatorSet();
        result.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (overlayView != null) {
                    overlayView.setVisibility(View.INVISIBLE);
                }
                eventTextView.setVisibility(View.INVISIBLE);
            }
        });
        result.setDuration(duration);
        result.playTogether(animators);
        return result;
    }

    /**
     * Plays three steps in sequence, 700 ms in all. The pill pops in as a PILL_SIZE square (scale
     * 0.5→1, alpha 0→1, 200 ms). It then widens to fit the text (300 ms). Last, the text fades in
     * from 0.6 (200 ms). maxWidth 0 means no width limit.
     */
    static Animator getPillAppearanceAnimator(final View pill, final TextView pillText, final String text, final float maxWidth) {
        final int duration = PILL_APPEARANCE;

        // The meaning of the trailing arguments belongs to BwinAnimationUtils; only the 0.5→1
        // scale range and duration are set here.
        Animator scalePill = BwinAnimationUtils.getScaleAnimator(pill, 0.5f, 1.0f, duration, -1, 0);
        Animator alpha = ObjectAnimator.ofFloat(pill, "alpha", 0.0f, 1.0f);

        AnimatorSet appearAnimator = new AnimatorSet();
        appearAnimator.setDuration(duration);
        appearAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Width is collapsed to PILL_SIZE on start so the stretch step, which starts from
                // the same value, has no jump.
                pill.getLayoutParams().width = (int) (PILL_SIZE);
                pill.setVisibility(View.VISIBLE);
                pillText.setVisibility(View.INVISIBLE);
                pillText.setText(text);
            }
        });
        appearAnimator.playTogether(scalePill, alpha);

        // Measurement and any truncation happen now, at build time, with the pillText paint as it
        // is at this moment.
        ValueAnimator stretchAnimator = getPillStretchingAnimator(pill, pillText, text, maxWidth, (int) PILL_SIZE);

        final int duration2 = PILL_TEXT_APPEARANCE;

        // The full text was set while invisible on start; the stretch step replaces it with the
        // possibly truncated text before this fade makes it visible.
        Animator appearTextAnimator = ObjectAnimator.ofFloat(pillText, "alpha", 0.6f, 1.0f);
        appearTextAnimator.setDuration(duration2);
        appearTextAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                pillText.setVisibility(View.VISIBLE);
            }
        });

        AnimatorSet result = new AnimatorSet();
        result.playSequentially(appearAnimator, stretchAnimator, appearTextAnimator);

        return result;
    }

    /**
     * Computes the pill's target width from the text and returns an int animator from fromValue to
     * that width; the shortened text is written into pillText at the end. Example with 50 dp = 100
     * px and 4 × margin = 32 px: text of 200 px and maxWidth 280 gives 300 > 280, then 232 ≤ 280,
     * so the width becomes 280 and the text is kept whole.
     */
    static ValueAnimator getPillStretchingAnimator(final View pillView,
                                                   final TextView pillText,
                                                   String text,
                                                   final float maxWidth,
                                                   final int fromValue) {
        boolean ellipsize = false;
        // The roomy width is text plus 50 dp of padding; with maxWidth 0 it is always used.
        float textWidth = pillText.getPaint().measureText(text) + PILL_TEXT_PADDING;
        boolean useMaxWidth = false;

        // Over the limit, the padding falls back to four text margins before any characters are
        // dropped.
        if (maxWidth != 0f && textWidth > maxWidth) {
            textWidth = pillText.getPaint().measureText(text) + PILL_TEXT_MARGIN * 4;
            useMaxWidth = true;
        }

        // Drops one trailing character per pass until the text plus margins fits. maxWidth must
        // leave room for the margins, since once the text is empty the next substring call throws.
        while (maxWidth != 0f && textWidth > maxWidth) {
            ellipsize = true;
            useMaxWidth = true;
            text = text.substring(0, text.length() - 1);
            textWidth = pillText.getPaint().measureText(text) + PILL_TEXT_MARGIN * 4;
        }

        // The ellipsis is added after the loop, so its own width is not part of the measured
        // width.
        if (ellipsize) {
            text = text + '\u2026';
        }
        // Any over-limit case stretches to exactly maxWidth, so pills that hit the limit all end
        // at the same width.
        if (useMaxWidth) {
            textWidth = maxWidth;
        }

        final String finalText = text;

        final ViewGroup.LayoutParams params = pillView.getLayoutParams();
        // Animates an int width through the shared LayoutParams; reassigning them on each frame is
        // what makes the view lay out again.
        ValueAnimator stretchAnimator = ValueAnimator.ofInt(fromValue, (int) textWidth);
        stretchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                params.width = (Integer) valueAnimator.getAnimatedValue();
                pillView.setLayoutParams(params);
            }
        });
        // The text is swapped only after stretching, so the pill never shows a string wider than
        // itself mid-animation.
        stretchAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pillText.setText(finalText);
            }
        });
        stretchAnimator.setDuration(PILL_STRETCHING);
        return stretchAnimator;
    }

    /**
     * The start width is recomputed from the text plus PILL_TEXT_PADDING, clamped to maxWidth, not read
     * from the pill. Text fades out (200 ms), the pill shrinks to PILL_SIZE (300 ms), then it
     * scales down and fades (200 ms) and is hidden.
     */
    static Animator getPillDisappearanceAnimator(final View pill, final TextView pillText, String text, float maxWidth) {
        // The check matches the useMaxWidth condition in getPillStretchingAnimator, so for the
        // same untruncated text and maxWidth this start width equals where the appearance stretch
        // ended.
        int textWidth = (int) (pillText.getPaint().measureText(text) + PILL_TEXT_PADDING);
        if (maxWidth != 0f && textWidth > maxWidth) {
            textWidth = (int) maxWidth;
        }

        final ViewGroup.LayoutParams params = pill.getLayoutParams();
        Animator disappearTextAnimator = ObjectAnimator.ofFloat(pillText, "alpha", 1.0f, 0.0f);
        disappearTextAnimator.setDuration(PILL_TEXT_APPEARANCE);

        // Shrinks from the text width back to the PILL_SIZE square through the pill's shared
        // LayoutParams.
        ValueAnimator stretchAnimator = ValueAnimator.ofInt(textWidth, (int) PILL_SIZE);
        stretchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                params.width = (Integer) valueAnimator.getAnimatedValue();
                pill.setLayoutParams(params);
            }
        });
        stretchAnimator.setDuration(PILL_STRETCHING);

        final int duration = PILL_APPEARANCE;

        Animator scalePill = BwinAnimationUtils.getScaleAnimator(pill, 1.0f, 0.5f, duration, -1, 0);
        Animator alpha = ObjectAnimator.ofFloat(pill, "alpha", 1.0f, 0.0f);

        AnimatorSet disappearAnimator = new AnimatorSet();
        disappearAnimator.setDuration(duration);
        // Only visibility is reset; the pill is left at half scale and alpha 0, which the
        // appearance animator overrides with its own start values.
        disappearAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pill.setVisibility(View.INVISIBLE);
            }
        });
        disappearAnimator.playTogether(scalePill, alpha);

        AnimatorSet result = new AnimatorSet();
        result.playSequentially(disappearTextAnimator, stretchAnimator, disappearAnimator);
        return result;
    }

    /**
     * Fades the status container in while dimming each overlaid view from 1.0 to
     * STATUS_CONTENT_ALPHA over 320 ms. A null icon or additionalText hides that line with GONE,
     * so it takes no space; text is always set.
     */
    static Animator getStatusOverlayShowAnimator(final View container,
                                                 final String icon,
                                                 final String text,
                                                 final String additionalText,
                                                 View... overlayedView) {
        final int duration = 320;

        List<Animator> animators = new ArrayList<>();
        // The varargs may be empty, in which case only the container fades.
        for (View v : overlayedView) {
            animators.add(ObjectAnimator.ofFloat(v, "alpha", 1.0f, STATUS_CONTENT_ALPHA));
        }

        animators.add(ObjectAnimator.ofFloat(container, "alpha", 0.0f, 1.0f));

        AnimatorSet result = new AnimatorSet();
        result.setDuration(duration);
        result.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // Child views are looked up on each start by id, so the container must contain
                // these three TextViews.
                TextView iconView = (TextView) container.findViewById(R.id.tennis_status_icon);
                TextView textView = (TextView) container.findViewById(R.id.tennis_status_text);
                TextView textAdditionalView = (TextView) container.findViewById(R.id.tennis_status_text_additional);

                if (icon == null) {
                    iconView.setVisibility(View.GONE);
                } else {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setText(icon);
                }

                if (additionalText == null) {
                    textAdditionalView.setVisibility(View.GONE);
                } else {
                    textAdditionalView.setVisibility(View.VISIBLE);
                    textAdditionalView.setText(additionalText);
                }

                textView.setText(text);
                container.setVisibility(View.VISIBLE);
            }
        });
        result.playTogether(animators);
        return result;
    }

    /**
     * Undoes getStatusOverlayShowAnimator over 320 ms: the overlaid views return to full alpha
     * while the container fades and sinks by 20% of its height.
     */
    static Animator getStatusOverlayHideAnimator(final View container, View... overlayedView) {
        final int duration = 320;

        List<Animator> animators = new ArrayList<>();
        for (View v : overlayedView) {
            animators.add(ObjectAnimator.ofFloat(v, "alpha", STATUS_CONTENT_ALPHA, 1.0f));
        }

        animators.add(ObjectAnimator.ofFloat(container, "alpha", 1.0f, 0.0f));
        // Height is read at build time; a container not yet laid out has height 0 and only fades.
        animators.add(ObjectAnimator.ofFloat(container, "translationY", 0.0f, container.getHeight() * 0.2f));

        AnimatorSet result = new AnimatorSet();
        result.setDuration(duration);
        // The translation is reset after hiding so the next show starts at the container's resting
        // position.
        result.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.setVisibility(View.INVISIBLE);
                container.setTranslationY(0.0f);
            }
        });
        result.playTogether(animators);
        return result;
    }

    /**
     * Shows the two-bar statistics dialog for STATISTICS_DIAGRAM_DIALOG_TIME between its pop-in
     * and pop-out; content is filled when the pop-in starts.
     */
    static Animator getLineDiagramDialogAnimator(final LineDiagramDialogHolder holder,
                                                 final int leftScore,
                                                 final int rightScore,
                                                 final String title,
                                                 final float titleMinSizeDP) {
        return getShowDialogAnimator(holder.dialogLineContainer, STATISTICS_DIAGRAM_DIALOG_TIME, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                holder.dialogLineTitle.setText(title);
                // Text is set before resizing so the size is fitted to the new title, with
                // titleMinSizeDP as the lower bound.
                UiHelper.adjustTextSizeToWidth(holder.dialogLineTitle, holder.dialogLineTitle.getWidth(), (int) titleMinSizeDP);
                holder.dialogLineScore1.setText(String.valueOf(leftScore));
                holder.dialogLineScore2.setText(String.valueOf(rightScore));

                // Scores are used directly as layout weights. Example: 3 and 1 give weightSum 4,
                // so the left bar takes 75%. A 0–0 score becomes 1–1 so both bars show at half
                // width.
                int left = leftScore;
                int right = rightScore;
                if (leftScore == 0 && rightScore == 0) {
                    left = 1;
                    right = 1;
                }

                // The bar views must sit in a LinearLayout for these casts to hold; the
                // requestLayout calls make the new weights apply.
                LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) holder.dialogLineDiagramLeft.getLayoutParams();
                p1.weight = left;
                LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) holder.dialogLineDiagramRight.getLayoutParams();
                p2.weight = right;
                holder.dialogLineDiagramLeft.requestLayout();
                holder.dialogLineDiagramRight.requestLayout();

                holder.dialogLineDiagramParent.setWeightSum(left + right);
            }

            // Hides the dialog if the pop-in is cancelled; getShowDialogAnimator hides it in that
            // case as well.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                holder.dialogLineContainer.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Same pop-in, hold and pop-out as the line diagram dialog, but it only fits the existing
     * title and writes the two counts.
     */
    static Animator getServicePointsDialogAnimator(final ServicePointsDialogHolder holder,
                                                   final int leftScore,
                                                   final int rightScore,
                                                   final float titleMinSizeDP) {
        return getShowDialogAnimator(holder.container, STATISTICS_DIAGRAM_DIALOG_TIME, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                UiHelper.adjustTextSizeToWidth(holder.title, holder.title.getWidth(), (int) titleMinSizeDP);
                holder.leftScores.setText(String.valueOf(leftScore));
                holder.rightScores.setText(String.valueOf(rightScore));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                holder.container.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Plays a 320 ms pop-in (scale 0.1→1 with fade in), waits delay ms, then plays a 320 ms
     * pop-out that hides the container. With the 3000 ms callers use this totals about 3640 ms.
     */
    static Animator getShowDialogAnimator(final View dialogContainer, long delay, Animator.AnimatorListener dialogShownListener) {
        final long duration = 320;

        Animator scale = BwinAnimationUtils.getScaleAnimator(dialogContainer, 0.1f, 1.0f, duration, -1, 0);
        Animator appear = ObjectAnimator.ofFloat(dialogContainer, "alpha", 0.0f, 1.0f);
        appear.setDuration(duration);

        AnimatorSet showAnimator = new AnimatorSet();
        showAnimator.playTogether(scale, appear);
        // The pop-in is shown on start and hidden on cancel, so an interrupted dialog does not
        // stay half scaled on screen.
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                dialogContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                dialogContainer.setVisibility(View.VISIBLE);
            }
        });
        // The caller's listener is attached to the pop-in set, so its onAnimationStart fills the
        // content as the dialog appears, after this method's listener has made it visible.
        showAnimator.addListener(dialogShownListener);

        Animator scaleDown = BwinAnimationUtils.getScaleAnimator(dialogContainer, 1.0f, 0.1f, duration, -1, 0);
        Animator disappear = ObjectAnimator.ofFloat(dialogContainer, "alpha", 1.0f, 0.0f);
        disappear.setDuration(duration);

        // The hold time is the start delay of the pop-out, so the dialog stays fully shown for
        // delay ms.
        AnimatorSet hideAnimator = new AnimatorSet();
        hideAnimator.setStartDelay(delay);
        hideAnimator.playTogether(scaleDown, disappear);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dialogContainer.setVisibility(View.INVISIBLE);
            }
        });

        AnimatorSet result = new AnimatorSet();
        result.playSequentially(showAnimator, hideAnimator);
        return result;
    }

    /**
     * Runs animators one at a time in list order. Index 0 is the running or next animator, and the
     * queue registers itself as a listener on each added animator so that each end pops the head
     * and starts the next. execute() starts the first one; isExecuting stays true until the list
     * runs dry or stop() cancels the head.
     */
    static class AnimatorsQueue extends AnimatorListenerAdapter {

        /**
         * Wrapper list; entry 0 is the one execute() or the last end started.
         */
        private List<Wrapper> mAnimators = new ArrayList<>();
        /**
         * Set by execute(), cleared when the last entry ends or stop() cancels a cancellable head.
         */
        private AtomicBoolean isExecuting = new AtomicBoolean(false);

        /**
         * Appends to the tail; nothing starts until execute() is called or the running head ends.
         */
        void add(Animator animator, Type type) {
            addInternal(animator, type, -1);
        }

        /**
         * Replaces the pending entries with this one. A running head, or an idle head whose type
         * cannot be cancelled, is kept in front of it.
         */
        void forceAdd(Animator animator, Type type) {
            clear();
            add(animator, type);
        }

        /**
         * Inserts at index 1, right behind the head, so it runs next; with an empty list it
         * becomes the head.
         */
        void addNext(Animator animator, Type type) {
            if (mAnimators.isEmpty()) {
                add(animator, type);
            } else {
                addInternal(animator, type, 1);
            }
        }

        /**
         * A negative position means append; the queue is attached as listener here, so only
         * animators added through this path advance the queue.
         */
        private void addInternal(Animator animator, Type type, int position) {
            animator.addListener(this);
            Wrapper w = new Wrapper(animator, type);

            if (position >= 0) {
                mAnimators.add(position, w);
            } else {
                mAnimators.add(w);
            }

            Logger.i(Logger.Type.TennisAnimation, "Animator " + type + " added to queue!");
        }

        /**
         * Drops pending work while protecting the head. When idle the head is kept only if its
         * type cannot be cancelled. When running the head (index 0) is always kept and everything
         * after it is removed.
         */
        private void clear() {
            if (!isExecuting.get()) {
                // The head is saved before clearing so it can be put back when its type forbids
                // dropping.
                Wrapper wrapper = mAnimators.isEmpty() ? null : mAnimators.get(0);
                mAnimators.clear();

                if (wrapper != null && !wrapper.type.canBeCancelled) {
                    mAnimators.add(wrapper);
                }
            } else {
                // Counts down to index 1 so removals do not shift indices still to be visited.
                for (int i = mAnimators.size() - 1; i >= 1; i--) {
                    Wrapper anim = mAnimators.get(i);
                    Logger.i(Logger.Type.TennisAnimation, "Animator " + anim.type + " removed from queue!");
                    mAnimators.remove(i);
                }
            }
        }

        /**
         * Starts the head when the list is non-empty and nothing is running; returns true only
         * when it started one. Later entries start from onAnimationEnd.
         */
        boolean execute() {
            boolean started = false;
            if (!mAnimators.isEmpty()) {
                if (isExecuting.get()) {
                    Logger.e(Logger.Type.TennisAnimation, "Execute. Animators already running");
                } else {
                    isExecuting.set(true);
                    Wrapper first = mAnimators.get(0);

                    Logger.i(Logger.Type.TennisAnimation, "Execute started! Type: " + first.type);
                    first.animator.start();
                    started = true;
                }
            }
            return started;
        }

        /**
         * Clears the pending entries first, then cancels the running head if its type allows. A
         * head that cannot be cancelled keeps running and isExecuting stays true.
         */
        void stop() {
            clear();
            if (isExecuting.get() && !mAnimators.isEmpty()) {
                Wrapper current = mAnimators.get(0);
                if (!current.type.canBeCancelled) {
                    Logger.e(Logger.Type.TennisAnimation, current.type + " animation can not be cancelled!");
                } else {
                    Logger.i(Logger.Type.TennisAnimation, "Cancel animation: " + current.type);
                    current.animator.cancel();
                    isExecuting.set(false);
                }
            }
        }

        /**
         * Removes pending entries of the given type, but only from index 2 onward: the head and
         * the entry right after it are kept even when they match.
         */
        void remove(Type type) {
            if (mAnimators.size() > 1) {
                for (int i = mAnimators.size() - 1; i > 1; i--) {
                    if (mAnimators.get(i).type == type) {
                        Logger.i(Logger.Type.TennisAnimation, "Animator " + type + " removed from queue!");
                        mAnimators.remove(i);
                    }
                }
            }
        }

        /**
         * Reports the head's type whether or not it is running; NONE for an empty list.
         */
        Type getCurrentType() {
            return mAnimators.isEmpty() ? Type.NONE : mAnimators.get(0).type;
        }

        /**
         * Returns the tail animator, or null for an empty list.
         */
        Animator getLast() {
            return mAnimators.isEmpty() ? null : mAnimators.get(mAnimators.size() - 1).animator;
        }

        /**
         * Linear scan over all entries, the head included.
         */
        boolean contains(Type type) {
            for (Wrapper w : mAnimators) {
                if (w.type == type) {
                    return true;
                }
            }
            return false;
        }

        boolean isExecuting() {
            return isExecuting.get();
        }

        /**
         * Called for the end of any animator added to this queue, and it always pops index 0, so
         * it assumes the animator that ended is the head. It then starts the next entry, or marks
         * the queue idle when none is left.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            if (mAnimators.isEmpty()) {
                Logger.e(Logger.Type.TennisAnimation, "onAnimationEnd. Animation was cancelled - queue is empty!");
            } else {
                // With the list emptied under a running animator (the branch above), nothing is
                // popped and isExecuting is left unchanged.
                Wrapper finished = mAnimators.get(0);
                Logger.i(Logger.Type.TennisAnimation, "Animator " + finished.type + " finished!");
                mAnimators.remove(0);

                // The next animator starts from within the previous one's end callback, so there
                // is no gap between queued animations.
                Wrapper next = !mAnimators.isEmpty() ? mAnimators.get(0) : null;
                if (next != null) {
                    Logger.i(Logger.Type.TennisAnimation, "Starting next animator from queue with type: " + next.type);
                    next.animator.start();
                } else {
                    isExecuting.set(false);
                    Logger.i(Logger.Type.TennisAnimation, "Executing finished! Animators queue is empty");
                }
            }
        }

        /**
         * Cancellation only logs; popping the head is left to onAnimationEnd.
         */
        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            Logger.i(Logger.Type.TennisAnimation, "onAnimationCancel!");
        }

        /**
         * Pairs an animator with its Type so clear, stop and remove can decide per entry.
         */
        static class Wrapper {

            final Animator animator;
            final Type type;

            Wrapper(Animator animator, Type type) {
                this.animator = animator;
                this.type = type;
            }

        }
    }

    /**
     * Looks up the per-side event and score views once from root; root's width is read again by
     * the event text animators.
     */
    static class EventAndScoresHolder {
        final View root;

        final View leftContainer;
        final View leftOverlay;
        final TextView leftEventText;
        /**
         * Score1 holds the displayed value; score2 is the incoming value rolled in by
         * getAppearScoresAnimator and hidden again when it ends.
         */
        final TextView leftScore1;
        final TextView leftScore2;

        final View rightContianer;
        final View rightOverlay;
        final TextView rightEventText;
        final TextView rightScore1;
        final TextView rightScore2;

        /**
         * Every id must exist under root; the TextView casts assume those views are TextViews.
         */
        EventAndScoresHolder(View root) {
            this.root = root;

            leftContainer = root.findViewById(R.id.tennis_event_left_container);
            leftOverlay = root.findViewById(R.id.tennis_event_left_overlay);
            leftEventText = (TextView) root.findViewById(R.id.tennis_event_left_text);
            leftScore1 = (TextView) root.findViewById(R.id.tennis_event_left_score);
            leftScore2 = (TextView) root.findViewById(R.id.tennis_event_left_score_new);

            rightContianer = root.findViewById(R.id.tennis_event_right_container);
            rightOverlay = root.findViewById(R.id.tennis_event_right_overlay);
            rightEventText = (TextView) root.findViewById(R.id.tennis_event_right_text);
            rightScore1 = (TextView) root.findViewById(R.id.tennis_event_right_score);
            rightScore2 = (TextView) root.findViewById(R.id.tennis_event_right_score_new);
        }
    }

    /**
     * Looks up the two-bar dialog views and gives each bar a rounded background in the home or
     * away colour.
     */
    static class LineDiagramDialogHolder {
        final View dialogLineContainer;
        final TextView dialogLineTitle;
        final TextView dialogLineScore1;
        final TextView dialogLineScore2;
        final LinearLayout dialogLineDiagramParent;
        final View dialogLineDiagramLeft;
        final View dialogLineDiagramRight;

        LineDiagramDialogHolder(View root) {
            dialogLineContainer = root.findViewById(R.id.tennis_dialog_lines);
            dialogLineTitle = (TextView) root.findViewById(R.id.tennis_dialog_lines_title);
            dialogLineScore1 = (TextView) root.findViewById(R.id.tennis_dialog_lines_value1);
            dialogLineScore2 = (TextView) root.findViewById(R.id.tennis_dialog_lines_value2);
            dialogLineDiagramParent = (LinearLayout) root.findViewById(R.id.tennis_dialog_line_diagram_parent);
            dialogLineDiagramLeft = root.findViewById(R.id.tennis_dialog_line_diagram_left);
            dialogLineDiagramRight = root.findViewById(R.id.tennis_dialog_line_diagram_right);

            // A corner radius of half the line height gives both bars round ends.
            GradientDrawable shape1 = new GradientDrawable();
            shape1.setShape(GradientDrawable.RECTANGLE);
            shape1.setCornerRadius(LINE_DIAGRAM_HEIGHT / 2.0f);
            shape1.setColor(LINE_DIALOG_COLOR_HOME);
            dialogLineDiagramLeft.setBackgroundDrawable(shape1);

            GradientDrawable shape2 = new GradientDrawable();
            shape2.setShape(GradientDrawable.RECTANGLE);
            shape2.setCornerRadius(LINE_DIAGRAM_HEIGHT / 2.0f);
            shape2.setColor(LINE_DIALOG_COLOR_AWAY);
            dialogLineDiagramRight.setBackgroundDrawable(shape2);
        }
    }

    /**
     * Looks up the service points dialog views used by getServicePointsDialogAnimator.
     */
    static class ServicePointsDialogHolder {
        final View container;
        final TextView title;
        final TextView leftScores;
        final TextView rightScores;

        ServicePointsDialogHolder(View root) {
            container = root.findViewById(R.id.tennis_dialog_service_points);
            title = (TextView) root.findViewById(R.id.tennis_dialog_service_points_title);
            leftScores = (TextView) root.findViewById(R.id.tennis_dialog_service_points1);
            rightScores = (TextView) root.findViewById(R.id.tennis_dialog_service_points2);
        }
    }
}
