package com.dalmenia.betdroid_lib.ui.activity;

import android.support.v4.app.FragmentActivity;

import com.dalmenia.betdroid_lib.BetdroidApplication;

/**
 * The app's main screen, which hosts the bet slip.
 */
public class HomeActivity extends FragmentActivity {

    public BetdroidApplication getBetdroidApplication() {
        return (BetdroidApplication) getApplication();
    }
}
