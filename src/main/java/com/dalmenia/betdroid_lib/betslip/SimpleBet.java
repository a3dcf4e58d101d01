package com.dalmenia.betdroid_lib.betslip;

/**
 Simple Bet interface
 */
public interface SimpleBet {
	/**
	 * A bet reduced to just its odds and its stake.
	 */
	public double getOdds();
	public double getStake();
}
