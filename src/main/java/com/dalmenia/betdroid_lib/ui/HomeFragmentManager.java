package com.dalmenia.betdroid_lib.ui;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * The home screen's fragments and dialogs.
 */
public class HomeFragmentManager {
    private final FragmentActivity activity;

    public HomeFragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public void showDialogFragment(DialogFragment dialogFragment) {
        dialogFragment.show(activity.getSupportFragmentManager(), dialogFragment.getClass().getSimpleName());
    }
}
