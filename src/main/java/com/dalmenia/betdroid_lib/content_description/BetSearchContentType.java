package com.dalmenia.betdroid_lib.content_description;

/*
 * Minimal stand-in until the list screens' BetSearchContentType is merged: only the members that my bets calls.
 */
public enum BetSearchContentType {
    AZSports, LiveVideo, Live, Soon, Today, TopEvents
}
