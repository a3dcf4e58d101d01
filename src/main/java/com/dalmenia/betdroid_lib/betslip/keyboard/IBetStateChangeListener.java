package com.dalmenia.betdroid_lib.betslip.keyboard;

import com.dalmenia.betdroid_lib.betslip.Betting;

/**
 * Hears a bet's lock and enable changes while its stake is being typed.
 */
public interface IBetStateChangeListener {
    void onBetStateChanged(Betting.BetSelectionState state, long betId);
}
