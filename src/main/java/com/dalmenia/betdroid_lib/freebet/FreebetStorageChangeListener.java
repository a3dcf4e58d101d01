/*
 * FreebetStorage calls this after setFreebets replaces its free bets.
 */
package com.dalmenia.betdroid_lib.freebet;

public interface FreebetStorageChangeListener {

    void onFreebetStorageChange();
}
