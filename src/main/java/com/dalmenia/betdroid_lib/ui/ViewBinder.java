package com.dalmenia.betdroid_lib.ui;

/*
 * Minimal stand-in until the list screens' ViewBinder is merged: only the members that my bets calls.
 */
public interface ViewBinder {
}
