package com.dalmenia.betdroid_lib;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether any activity of the app is started, and whether the app's screens are alive.
 */
public class AppState {
    public static final AtomicBoolean applicationAlive = new AtomicBoolean(false);
    public static final AtomicBoolean appHasActiveActivity = new AtomicBoolean(false);

    public static final AtomicBoolean isAllowedEarlyPayout = new AtomicBoolean(true);

    /** Whether the bet slip may send bets. */
    public static final AtomicBoolean isBetPlacementEnabled = new AtomicBoolean(true);

    /** Whether a user was logged in before, in this run of the app. */
    public static final AtomicBoolean wasLoggedIn = new AtomicBoolean(false);
}
