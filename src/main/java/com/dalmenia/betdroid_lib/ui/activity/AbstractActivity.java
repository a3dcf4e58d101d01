package com.dalmenia.betdroid_lib.ui.activity;

import android.support.v4.app.FragmentActivity;

/**
 * The base of the app's screens.
 */
public abstract class AbstractActivity extends FragmentActivity {

    private boolean mActive;

    @Override
    protected void onResume() {
        super.onResume();
        mActive = true;
    }

    @Override
    protected void onPause() {
        mActive = false;
        super.onPause();
    }

    /** Whether the screen is resumed. */
    public boolean isActive() {
        return mActive;
    }
}
