package com.dalmenia.betdroid_lib.scoreboard.sports;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * The penalty shoot-out circles under the score: one row per participant, one circle per shot,
 * green for a goal ("1"), red for a miss ("0"), grey for a shot still to come.
 */
public class PenaltyShotsContainer extends LinearLayout {

    private static final String CIRCLE = "\u25CF";
    private static final int APPEARANCE = 400;

    private final LinearLayout mHomeRow;
    private final LinearLayout mAwayRow;
    private boolean mAppearanceFinished;

    public PenaltyShotsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHomeRow = new LinearLayout(context);
        mAwayRow = new LinearLayout(context);
        addView(mHomeRow);
        addView(mAwayRow);
    }

    /** Shows the shots; the bookie message, when shown, takes the room below, so the rows move up. */
    public void update(String[] home, String[] away, String serving, boolean hasBookieMessage) {
        fillRow(mHomeRow, home);
        fillRow(mAwayRow, away);
        setGravity(hasBookieMessage ? Gravity.TOP : Gravity.CENTER_VERTICAL);
    }

    private void fillRow(LinearLayout row, String[] shots) {
        row.removeAllViews();
        for (String shot : shots) {
            TextView circle = new TextView(getContext());
            circle.setText(CIRCLE);
            circle.setTextColor("1".equals(shot) ? Color.GREEN : "0".equals(shot) ? Color.RED : Color.GRAY);
            row.addView(circle);
        }
    }

    /** Fades the circles in; isAppearanceAnimationFinished turns true at its end. */
    public void appear() {
        setVisibility(View.VISIBLE);
        ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).setDuration(APPEARANCE);
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAppearanceFinished = true;
            }
        });
        fade.start();
    }

    public void appearInstantly() {
        setVisibility(View.VISIBLE);
        ViewHelper.setAlpha(this, 1f);
        mAppearanceFinished = true;
    }

    public boolean isAppearanceAnimationFinished() {
        return mAppearanceFinished;
    }

    /** Blinks the rows once after a new shot. */
    public void startUpdateAnimation() {
        ObjectAnimator.ofFloat(this, "alpha", 0.3f, 1f).setDuration(APPEARANCE).start();
    }
}
