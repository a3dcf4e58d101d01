package com.dalmenia.betdroid_lib.betslip.keyboard;

import com.dalmenia.betdroid_lib.betslip.Betting;

/**
 * Hears when a bet on the slip changes its selection state.
 */
public interface IBetStateChangeListener {
    void onBetStateChanged(Betting.BetSelectionState state, long betId);
}
