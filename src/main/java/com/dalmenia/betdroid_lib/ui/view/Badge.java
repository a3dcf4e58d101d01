package com.dalmenia.betdroid_lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

/**
 * A round count on a header icon. Badges that share a place have priorities: the header shows
 * the highest one and marks a badge that had to give way as postponed, to show it again later.
 * setShow(false) keeps a badge hidden whatever its count.
 */
public class Badge extends TextView {

    private static final long ANIMATION_DURATION = 200;

    private int mCount;
    private int mPriority;
    private boolean mPostponed;
    private boolean mShow = true;

    public Badge(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public Badge(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
        setText(String.valueOf(count));
    }

    /** Sets the count and pulses the badge so that the change is seen. */
    public void setCountAnimated(int count) {
        setCount(count);
        startAnimation(scale(1.3f, 1f));
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public boolean isPostponed() {
        return mPostponed;
    }

    public void setPostponed(boolean postponed) {
        mPostponed = postponed;
    }

    public void setShow(boolean show) {
        mShow = show;
        if (!show) {
            disappear();
        }
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void appear() {
        if (mShow && !isVisible()) {
            setVisibility(View.VISIBLE);
            startAnimation(scale(0f, 1f));
        }
    }

    public void disappear() {
        clearAnimation();
        setVisibility(View.GONE);
    }

    private ScaleAnimation scale(float from, float to) {
        ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }
}
