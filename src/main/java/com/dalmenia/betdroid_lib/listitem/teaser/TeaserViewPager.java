/*
 * A ViewPager that records whether a finger is on it. Each touch passes through
 * dispatchTouchEvent, which updates the flag that isTouched returns before the normal handling
 * runs.
 */
package com.dalmenia.betdroid_lib.listitem.teaser;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The lobby's teaser pager; it tells whether a finger is on it.
 */
public class TeaserViewPager extends ViewPager {

    private boolean mTouched;

    public TeaserViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Up and cancel clear the flag; down, move and any other action set it.
        mTouched = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        return super.dispatchTouchEvent(ev);
    }

    public boolean isTouched() {
        return mTouched;
    }
}
