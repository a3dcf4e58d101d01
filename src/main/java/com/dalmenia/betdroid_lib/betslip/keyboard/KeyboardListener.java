package com.dalmenia.betdroid_lib.betslip.keyboard;

/**
 * Hears the stake keyboard that KeyboardHelper shows: when typing starts and when it ends, with
 * the stake entered or the input cancelled.
 */
public interface KeyboardListener {

    void onKeyboardStartInput(double initialValue);

    void onKeyboardEndInput(boolean isCanceled, double result);
}
