package com.dalmenia.betdroid_lib.carousel;

/*
 * Minimal stand-in until the list screens' CarouselType is merged: only the members that my bets calls.
 */
public enum CarouselType {
    TOP_SPORT,
    EVENT_LIVE_ALERTS,
    MY_BETS
}
