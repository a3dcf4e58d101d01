package com.dalmenia.betdroid_lib.taxation;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * German taxation
 */
public class GermanTaxation {
	private final BigDecimal mTaxationRate;

	public GermanTaxation(double taxationRate) {
		// valueOf goes through the double's decimal string, so 0.05 stays exactly 0.05.
		mTaxationRate = BigDecimal.valueOf(taxationRate);
	}


	/**
	 * Calculate the taxation value from total winnings value.
	 *
	 * @param winnings total winnings value
	 * @return taxation
	 */
	public BigDecimal getTaxation(double winnings) {
		// Rounded to cents, half up: 123.45 at 0.05 gives 6.1725, so 6.17.
		return BigDecimal.valueOf((winnings)).multiply(mTaxationRate).setScale(2, RoundingMode.HALF_UP);
	}


	/**
	 * Calculate the net winnings from winnings.
	 * Net winnings are winnings after taxation was applied
	 *
	 * @return net winnings
	 */
	public BigDecimal getNetValue(double winnings) {
		// Subtracts the rounded tax, so 123.45 nets 117.28 and tax plus net equal the winnings.
		return BigDecimal.valueOf(winnings).subtract(getTaxation(winnings)).setScale(2, RoundingMode.HALF_UP);
	}

	public BigDecimal getTaxationRate() {
		return mTaxationRate;
	}
}
