package com.dalmenia.betdroid_lib.settings;

import com.dalmenia.betdroid_lib.betslip.Betting;

/**
 * Any settings screen that has betting options controller provide
 * given interface.
 * The controller mediates interaction between screen view and globals
 * where options are stored.
 * Also it provides screen with options data in accord with setting data.
 */

public interface IBettingOptions {

	/**
	 * Sets flag that betting confirmation will be skipped.
	 */
	void setSkipBetPlacementConfirmation(boolean isChecked);

	/**
	 * Sets desired odds changes acceptance.
	 */
	void setOddsChangesAcceptance(Betting.OddsChangesAcceptance acceptance);

	/**
	 * Sets flag that user will ask about accepting any change in bet odds.
	 */
	void setShowAcceptAnyOddsChangingDialog(boolean isChecked);

	/**
	 * Sets flag that user will ask about accepting higher odds for bet.
	 */
	void setShowAcceptHigherOddsChangingDialog(boolean isChecked);

	/**
	 * Sets PUSH notifications.
	 */
	void setPushNotification(boolean isChecked);

	/**
	 * Sets EMAIL  notifications.
	 */
	void setEmailNotification(boolean isChecked);

	/**
	 * Sets SMS notifications.
	 */
	void setSmsNotification(boolean isChecked);
}
