package com.dalmenia.betdroid_lib.util;

import android.util.Log;

/*
 * Minimal stand-in until the start work's Logger is merged: only the members that my bets calls.
 */
public class Logger {

    public static void e(Throwable throwable) {
        Log.e("betdroid", "error", throwable);
    }
}
