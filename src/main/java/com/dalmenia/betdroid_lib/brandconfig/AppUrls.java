package com.dalmenia.betdroid_lib.brandconfig;

/*
 * Minimal stand-in until the start work's AppUrls is merged: only the members that my bets calls.
 */
public class AppUrls {

    private static final AppUrls sPortal = new AppUrls();

    public static AppUrls portal() {
        return sPortal;
    }

    public String getHelpEarlyPayoutTac() {
        return "";
    }
}
