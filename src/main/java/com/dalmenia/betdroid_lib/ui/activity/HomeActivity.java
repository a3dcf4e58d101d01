package com.dalmenia.betdroid_lib.ui.activity;

import android.support.v4.app.FragmentActivity;

import com.dalmenia.betdroid_lib.ui.HomeFragmentManager;

/*
 * Minimal stand-in until the start work's HomeActivity is merged: only the members that my bets calls.
 */
public class HomeActivity extends FragmentActivity {

    private final HomeFragmentManager mHomeFManager = new HomeFragmentManager(this);

    public HomeFragmentManager getHomeFManager() {
        return mHomeFManager;
    }

    public void handleBackPressed() {
        onBackPressed();
    }

    public boolean isLoggedIn() {
        return true;
    }

    public void showScreenLockView() {
    }

    public void hideScreenLockView() {
    }
}
