package com.dalmenia.betdroid_lib.betslip.keyboard;

import android.view.View;

/**
 * A keyboard listener tied to the stake field it was opened from: the field shows as selected
 * while the keyboard is up.
 */
public class ExtendedKeyboardListener implements KeyboardListener {

    private final View mAnchor;

    public ExtendedKeyboardListener(View anchor) {
        mAnchor = anchor;
    }

    @Override
    public void onKeyboardStartInput(double initialValue) {
        mAnchor.setSelected(true);
    }

    @Override
    public void onKeyboardEndInput(boolean isCanceled, double result) {
        mAnchor.setSelected(false);
    }
}
