/*
 * A my-bets date filter enum; ALL is its only constant.
 */
package com.dalmenia.betdroid_lib.pos;

public enum MyBetsDateFilter {
    ALL
}
