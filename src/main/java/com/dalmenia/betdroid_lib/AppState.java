package com.dalmenia.betdroid_lib;

import java.util.concurrent.atomic.AtomicBoolean;

/*
 * Minimal stand-in until the start work's AppState is merged: only the members that my bets calls.
 */
public class AppState {

    public static final AtomicBoolean isAllowedEarlyPayout = new AtomicBoolean(true);
}
