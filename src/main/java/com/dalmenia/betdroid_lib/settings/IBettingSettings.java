package com.dalmenia.betdroid_lib.settings;

import com.dalmenia.betdroid_lib.betslip.Betting;

/**
 * <p>Controller of options settings screen provide
 * given interface.</p>
 * <p>Controller mediates interaction between screen view and globals
 * where options are stored.
 * Also it provides screen with options data in accord with setting data.</p>
 */

public interface IBettingSettings extends IBettingOptions{
	/**
	 * Sets default desired stake value.
	 */
	void setDefaultStake(String value);

	/**
	 * Sets predefined stake value for given index in set of predefined stakes.
	 */
	void setPredefinedStake(int index, String value);

	/**
	 * Sets desired odds format.
	 * @param format odds format
	 */
	void setOddsFormat(Betting.OddsFormat format);

	/**
	 * Sets flag that user will accept changes even for any payout.
	 */
	void setAcceptAnyPayout(boolean isChecked);

	/**
	 * Sets flag that user will be asked for payout withdrawal confirmation.
	 */
	void setShowPayoutConfirmationWithdrawal(boolean isChecked);
}
