package com.dalmenia.betdroid_lib.ui.activity;

import android.support.v4.app.FragmentActivity;

/**
 * The base of the app's screens.
 */
public abstract class AbstractActivity extends FragmentActivity {
}
