/*
 * Keeps an open share, mProgress, from 0 (closed) to 1 (open), which onMeasure turns into the
 * panel's height between the handler's bottom and the full measured height. expand and collapse
 * tell the listener, then slideTo sets the share at once or animates it from its current value.
 * Every step goes through setProgress, which reports onSlide and requests a new layout.
 * hideSlidedContent closes the panel without onCollapse and hides every child after the first, and
 * the handler's tap is ignored until showSlidedContent.
 */
package com.dalmenia.betdroid_lib.ui.view.slidelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical panel whose first child is a handler and whose other children slide out below it:
 * a tap on the handler opens or closes them. With its slided content hidden, the panel is only
 * its handler and the tap does nothing.
 */
public class SlideLayout extends LinearLayout {

    private static final long ANIMATION_DURATION = 250;

    private SlideLayoutListener mSlideLayoutListener;
    /**
     * Starts at 0, so the panel begins closed.
     */
    private float mProgress;
    private boolean mContentShown = true;
    private ValueAnimator mAnimator;

    public SlideLayout(Context context) {
        this(context, null);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSlideLayoutListener(SlideLayoutListener listener) {
        mSlideLayoutListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only after inflation from XML, so a panel built in code gets no tap
        // listener on its handler.
        if (getChildCount() > 0) {
            getChildAt(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mContentShown) {
                        return;
                    }
                    // A tap during an opening animation, when the share is already above 0, closes
                    // the panel from where it is.
                    if (mProgress > 0) {
                        collapse(true);
                    } else {
                        expand(true);
                    }
                }
            });
        }
    }

    public void expand(boolean animated) {
        if (mSlideLayoutListener != null) {
            mSlideLayoutListener.onExpand();
        }
        slideTo(1f, animated);
    }

    public void collapse(boolean animated) {
        if (mSlideLayoutListener != null) {
            mSlideLayoutListener.onCollapse();
        }
        slideTo(0f, animated);
    }

    public void showSlidedContent() {
        mContentShown = true;
        setContentVisibility(VISIBLE);
    }

    public void hideSlidedContent() {
        mContentShown = false;
        // Calls slideTo rather than collapse, so the listener gets onSlide(0) but no onCollapse.
        slideTo(0f, false);
        setContentVisibility(GONE);
    }

    private void setContentVisibility(int visibility) {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visibility);
        }
    }

    private void slideTo(float target, boolean animated) {
        // Cancelling first keeps an older animation's updates from overwriting the new target.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (!animated) {
            setProgress(target);
            return;
        }
        // Starting from mProgress rather than from 0 or 1 lets a reversed slide go on from its
        // current point, e.g. from 0.4 back to 0.
        mAnimator = ValueAnimator.ofFloat(mProgress, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void setProgress(float progress) {
        mProgress = progress;
        if (mSlideLayoutListener != null) {
            mSlideLayoutListener.onSlide(progress);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() == 0) {
            return;
        }
        // The slided children are cut off by the panel's own bounds while it isn't fully open.
        int handlerHeight = getChildAt(0).getMeasuredHeight() + getPaddingTop();
        int fullHeight = getMeasuredHeight();
        // The height interpolates, e.g. a handler bottom of 48 px and a full height of 248 px at
        // progress 0.5 give 48 + 0.5 × 200 = 148 px.
        setMeasuredDimension(getMeasuredWidth(), (int) (handlerHeight + mProgress * (fullHeight - handlerHeight)));
    }
}
