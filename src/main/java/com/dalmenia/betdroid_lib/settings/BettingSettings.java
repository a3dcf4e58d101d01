package com.dalmenia.betdroid_lib.settings;

/*
 * Minimal stand-in until the betting settings work's BettingSettings is merged: only the members that my bets calls.
 */
public class BettingSettings {
}
