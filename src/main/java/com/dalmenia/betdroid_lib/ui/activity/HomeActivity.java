package com.dalmenia.betdroid_lib.ui.activity;

import android.support.v4.app.FragmentActivity;

import com.dalmenia.betdroid_lib.ui.HomeFragmentManager;

/**
 * The home screen that hosts the app's fragments. (Minimal: the members the scoreboards call.)
 */
public class HomeActivity extends FragmentActivity {

    private HomeFragmentManager mHomeFManager;

    public boolean isLoggedIn() {
        return false;
    }

    public HomeFragmentManager getHomeFManager() {
        if (mHomeFManager == null) {
            mHomeFManager = new HomeFragmentManager(this);
        }
        return mHomeFManager;
    }
}
