package com.dalmenia.betdroid_lib.pos;

/**
 * The filters of my bets; stored by ordinal, so the order stays.
 */
public enum MyBetsStatusFilter {
    ALL, WON, LOST, CANCELLED, CASHOUT
}
