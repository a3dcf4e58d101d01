package com.dalmenia.betdroid_lib.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps a swipe on the view (a switch) from being taken by the parents as a swipe back: once the finger is
 * down, the parents don't intercept the gesture. The view handles the touch as usual.
 */
public class SwipeBackLockTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }
}
