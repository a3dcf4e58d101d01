package com.dalmenia.betdroid_lib.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar split in two: the left part in the left colour and the right part in the right colour,
 * their widths in the ratio of the two values (e.g. home and away shots). New values can be set
 * at once or animated from the values shown.
 */
public class LineDiagram extends View {

    public static final int EMPTY_COLOR = Color.LTGRAY;

    private static final long DEFAULT_ANIMATION_DURATION = 600;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLeftColor = EMPTY_COLOR;
    private int mRightColor = EMPTY_COLOR;
    private boolean mDrawDivider = true;
    private long mAnimationDuration = DEFAULT_ANIMATION_DURATION;

    /** The left share of the bar, 0..1, as drawn now and as set last. */
    private float mShownLeftShare = 0.5f;
    private float mTargetLeftShare = 0.5f;
    private ValueAnimator mAnimator;

    public LineDiagram(Context context) {
        super(context);
    }

    public LineDiagram(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateColors(int leftColor, int rightColor) {
        mLeftColor = leftColor;
        mRightColor = rightColor;
        invalidate();
    }

    public void setDrawDivider(boolean drawDivider) {
        mDrawDivider = drawDivider;
        invalidate();
    }

    public void setAnimationDuration(long duration) {
        mAnimationDuration = duration;
    }

    /** Sets new values; animated, the bar moves to them now, otherwise it jumps there. */
    public void updateValues(int left, int right, boolean animated) {
        mTargetLeftShare = share(left, right);
        if (animated) {
            start();
        } else {
            updateValuesImmediately(left, right);
        }
    }

    public void updateValuesImmediately(int left, int right) {
        cancelAnimation();
        mTargetLeftShare = share(left, right);
        mShownLeftShare = mTargetLeftShare;
        invalidate();
    }

    /** Animates the bar from what it shows to the values set last. */
    public void start() {
        cancelAnimation();
        mAnimator = ValueAnimator.ofFloat(mShownLeftShare, mTargetLeftShare);
        mAnimator.setDuration(mAnimationDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShownLeftShare = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private static float share(int left, int right) {
        return left + right == 0 ? 0.5f : left / (float) (left + right);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float gap = mDrawDivider ? (bottom - top) / 2 : 0;
        float split = getPaddingLeft() + width * mShownLeftShare;
        mPaint.setColor(mLeftColor);
        canvas.drawRect(getPaddingLeft(), top, Math.max(getPaddingLeft(), split - gap / 2), bottom, mPaint);
        mPaint.setColor(mRightColor);
        canvas.drawRect(Math.min(getPaddingLeft() + width, split + gap / 2), top, getPaddingLeft() + width, bottom, mPaint);
    }
}
