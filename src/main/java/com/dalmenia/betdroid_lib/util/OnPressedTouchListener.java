package com.dalmenia.betdroid_lib.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a view as pressed while a finger is on it; the touch goes on to the view.
 */
public class OnPressedTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        v.setPressed(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
        return false;
    }
}
