package com.dalmenia.betdroid_lib.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores clicks while a screen transition runs (the lock, shared by every
 * locked listener) or within a short time of its own last accepted click, so that a double tap
 * doesn't open a screen twice.
 */
public abstract class LockedClickListener implements View.OnClickListener {

    static final long CLICK_INTERVAL_MILLIS = 500;

    private static boolean sLocked;

    private long mLastClickTime = -CLICK_INTERVAL_MILLIS;

    public static void lock() {
        sLocked = true;
    }

    public static void unlock() {
        sLocked = false;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (sLocked || now - mLastClickTime < CLICK_INTERVAL_MILLIS) {
            return;
        }
        mLastClickTime = now;
        onClickAction(v);
    }

    public abstract void onClickAction(View v);
}
