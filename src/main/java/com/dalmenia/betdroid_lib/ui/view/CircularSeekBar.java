/*
 * Draws a grey full ring, then a coloured arc over it that starts at the top and sweeps clockwise
 * for mShownProgress percent, with mCount written in the middle. The setters only store values.
 * Nothing changes on screen until update or startAnimationWithDelay copies or animates mProgress
 * into mShownProgress and invalidates.
 */
package com.dalmenia.betdroid_lib.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise to its progress (a percentage) with the count written in its
 * middle, e.g. the share and number of a team's wins. The fill can be animated in from empty.
 */
public class CircularSeekBar extends View {

    private static final long ANIMATION_DURATION = 800;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    /**
     * The target percentage; it reaches the screen only through mShownProgress.
     */
    private int mProgress;
    private int mCount;
    /**
     * The percentage actually drawn, which the animator moves from 0 to mProgress.
     */
    private float mShownProgress;

    public CircularSeekBar(Context context) {
        super(context);
        init();
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mRingPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.WHITE);
    }

    /** The filled share in percent. */
    public void setProgress(int progress) {
        mProgress = progress;
    }

    public void setCount(int count) {
        mCount = count;
    }

    /** Shows the values set, without animation. */
    public void update() {
        mShownProgress = mProgress;
        invalidate();
    }

    /** Fills the ring from empty to the progress, after delayMillis. */
    public void startAnimationWithDelay(int delayMillis) {
        // Reset to empty at once, so during the start delay the ring is already drawn empty and
        // not at its old value.
        mShownProgress = 0;
        invalidate();
        ValueAnimator animator = ValueAnimator.ofFloat(0, mProgress);
        animator.setDuration(ANIMATION_DURATION);
        animator.setStartDelay(delayMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShownProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring fits the smaller side: a 200 by 100 view gives size 100 and stroke 10, an oval
        // from 5 to 95, then a shift right by 50 that centres it.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        // Insetting by half the stroke keeps the stroke, which is centred on the path, inside the
        // view.
        mOval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        mOval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        mRingPaint.setColor(getResources().getColor(android.R.color.holo_blue_dark));
        // -90 degrees is the top; a progress of 25 sweeps 360 * 25 / 100 = 90 degrees, a quarter
        // turn clockwise.
        canvas.drawArc(mOval, -90, 360 * mShownProgress / 100f, false, mRingPaint);
        mTextPaint.setTextSize(size / 4);
        // Ascent is negative, so subtracting the average of ascent and descent lowers the baseline
        // until the digits are centred vertically instead of sitting above the middle.
        canvas.drawText(String.valueOf(mCount), getWidth() / 2f, getHeight() / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
    }
}
