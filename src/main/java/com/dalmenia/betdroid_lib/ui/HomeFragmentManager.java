package com.dalmenia.betdroid_lib.ui;

import android.support.v4.app.DialogFragment;

import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;

/**
 * Opens the home activity's screens and dialogs. (Minimal: the members the scoreboards call.)
 */
public class HomeFragmentManager {

    private final HomeActivity mActivity;

    public HomeFragmentManager(HomeActivity activity) {
        mActivity = activity;
    }

    public void showDialogFragment(DialogFragment dialog) {
        dialog.show(mActivity.getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    public void openLogin(SlideDirection direction, boolean closeLeftMenu) {
    }
}
