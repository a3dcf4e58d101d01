package com.dalmenia.betdroid_lib;

/*
 * Minimal stand-in until the start work's AppHelper is merged: only the members that my bets calls.
 */
public class AppHelper {

    private static final AppHelper sInstance = new AppHelper();

    public static AppHelper getInstance() {
        return sInstance;
    }

    public void updateUserBalance() {
    }

    public boolean hasBetDetailsAAMSInfo() {
        return false;
    }
}
