package com.dalmenia.betdroid_lib.util;

/*
 * Minimal stand-in until the bet slip's Empty is merged: only the members that my bets calls.
 */
public class Empty {

    public static final Double ZERO_DOUBLE = 0d;
}
