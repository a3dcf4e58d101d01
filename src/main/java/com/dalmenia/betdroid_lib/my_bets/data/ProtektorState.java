/*
 * Maps a bet's own result and its protector pick's result to one of three protector display
 * states. ofBetWith checks the pairs in the table below one by one and returns null when the bet
 * has no protector info, so callers can tell "no protector" apart from the three states. The
 * method is package-private, so only classes in the data package can call it.
 */
package com.dalmenia.betdroid_lib.my_bets.data;

import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtectorInfo;

public enum ProtektorState {
	ACTIVE,
	REFUNDED,
	NOT_REFUNDED;

	/**
	 * Result | Protektor pick result | Protektor state
	 * -------|-----------------------|----------------
	 * Won    | Lost                  | Not refunded
	 * -------|-----------------------|----------------
	 * Lost   | Lost                  | Not refunded
	 * -------|-----------------------|----------------
	 * Lost   | Open                  | Active        
	 * -------|-----------------------|----------------
	 * Lost   | Won                   | Refunded      
	 * -------|-----------------------|----------------
	 * Open   | Open                  | Active        
	 * ---------------------------------------------
	 * Canceled | Canceled            | Not refunded
	 */
    static ProtektorState ofBetWith(MyBet.State betState, BetProtectorInfo betProtectorInfo) {
        // A null result here means the bet carries no protector, not that the protector is
        // inactive.
        if (betProtectorInfo == null) {
            return null;
        }

        // This is the protector pick's result, which the branches below pair with the bet's own
        // result.
        final MyBet.State protektorState = betProtectorInfo.getState();

        if (betState == MyBet.State.WON && protektorState == MyBet.State.LOST) {
            return NOT_REFUNDED;
        } else if (betState == MyBet.State.LOST && protektorState == MyBet.State.LOST) {
            return NOT_REFUNDED;
        } else if (betState == MyBet.State.LOST && protektorState == MyBet.State.OPEN) {
            return ACTIVE;
        } else if (betState == MyBet.State.LOST && protektorState == MyBet.State.WON) {
            return REFUNDED;
        } else if (betState == MyBet.State.OPEN && protektorState == MyBet.State.OPEN) {
            return ACTIVE;
        } else if (betState == MyBet.State.CANCELED && protektorState == MyBet.State.CANCELED) {
            return NOT_REFUNDED;
        } else {
            return NOT_REFUNDED;
        }
    }
}
