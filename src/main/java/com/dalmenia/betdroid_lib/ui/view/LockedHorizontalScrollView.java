/*
 * Blocks user drags while locked by refusing both to intercept and to handle touches. Scrolling
 * from code still works. Each change of scroll position is relayed to a single optional listener.
 */
package com.dalmenia.betdroid_lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that the user can't scroll while it is locked (the code still can),
 * and that tells a listener when its scroll position changes.
 */
public class LockedHorizontalScrollView extends HorizontalScrollView {

    public interface Listener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private boolean mIsLocked;
    private Listener mScrollListener;

    public LockedHorizontalScrollView(Context context) {
        super(context);
    }

    public LockedHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsLocked(boolean isLocked) {
        mIsLocked = isLocked;
    }

    public void setScrollListener(Listener listener) {
        mScrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, this short-circuits before the parent's logic, so touches go on to the
        // children and the view never starts a drag.
        return !mIsLocked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while locked means the view does not consume the gesture.
        return !mIsLocked && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is optional, and it also fires for scrolls made from code.
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
