package com.dalmenia.betdroid_lib.live_alerts;

/*
 * Minimal stand-in until the live alerts work's SportLiveAlerts is merged: only the members that my bets calls.
 */
public enum SportLiveAlerts {
    NONE
}
