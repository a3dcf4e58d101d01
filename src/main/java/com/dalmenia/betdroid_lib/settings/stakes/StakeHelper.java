/*
 * Validates a bet slip stake against two rules and keeps a message for the user when a check
 * fails. isStakeMoreThanMinimum enforces a minimum per bet and a minimum total across all bets.
 * isStakeValueValid requires the stake to be a whole multiple of the per-bet step and suggests
 * nearby allowed values. Both pick the step from the slip mode, using the single step for quick
 * bets, and compare amounts as rounded cents. Callers read the message through getErrorMessage
 * after a check returns false.
 */
package com.dalmenia.betdroid_lib.settings.stakes;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.AbstractBetSlip;
import com.dalmenia.betdroid_lib.betslip.Betting.BetSlipMode;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.settings.SettingsManager;
import com.dalmenia.betdroid_lib.util.UiHelper;

public class StakeHelper {
	private AbstractBetSlip mBslip;
	private String mCurrency;
	private static final BetdroidApplication mApp = BetdroidApplication.instance();
	/**
	 * Message template whose %a, %b and %c tokens are replaced with suggested stakes; it is
	 * resolved once when the class loads, so the application instance must exist by then.
	 */
	private static String mAllowStakesMessage = mApp.getString(R.string.bslip_allowed_stake_ref);
	/**
	 * Set only when a check fails and never cleared, so after a passing check it still holds the
	 * last failure text.
	 */
	private String mErrorMessage;

	/**
	 * Minimum for the whole slip, read from settings once at construction.
	 */
	private Double mMinTotalValue;

	/**
	 * Per-bet step from config, used both as the smallest stake per bet and as the increment
	 * between allowed stakes.
	 */
	private Double mMinSingleValue;

	private Double mMinSystemValue;


	public StakeHelper(final AbstractBetSlip bslip, String currency) {
		mCurrency = currency;
		mBslip = bslip;
		mMinTotalValue = SettingsManager.getCurrentMinStake();
		mMinSingleValue = AppConfig.instance().getBetSlipConfig().getSingleStakeMultiplier();
		mMinSystemValue = AppConfig.instance().getBetSlipConfig().getSystemStakeMultiplier();
	}


	/**
	 * Returns true if the current stake amount is valid.
	 * Otherwise, stores an error message available via getErrorMessage().
	 */
	public boolean isStakeMoreThanMinimum(double currentStake, double minimalValue, boolean isQuickBet) {

		BetSlipMode mode = mBslip.getBetSlipMode();
		int betNumber = mBslip.getBetsNumber();
		// An empty slip is treated as one bet so the total-minimum product is not zero.
		if (betNumber == 0) {
			betNumber = 1;
		}

		double minStakePerBet = mode.equals(BetSlipMode.SYSTEM) ? mMinSystemValue : mMinSingleValue;
		if (isQuickBet) {
			minStakePerBet = mMinSingleValue;
		}
		double minimum = minimalValue;
		// Raises the bound when bets times the given minimum cannot reach the slip total.
		if (betNumber > 0 && betNumber * minimum < mMinTotalValue) {
			minimum = calculateRequiredMinimum(minStakePerBet, betNumber);
		}

		boolean result;
		// Fails if the stake is below the per-bet bound or if bets times stake falls short of the
		// slip total, compared in whole cents.
		if (currentStake < minimum || Math.round(betNumber * currentStake * 100) < Math.round(mMinTotalValue * 100)) {

			String minimumStake = UiHelper.doubleToStringFormatter().format(minimum);
			mErrorMessage = mApp.getString(R.string.min_stake_keyboard_message, minimumStake, mCurrency);
			result = false;
		} else {
			result = true;
		}

		return result;
	}

	private double calculateRequiredMinimum (double minStakePerBet, int betNumber ) {
		//workaround for 0,1 as user stake
		//0,1 * 3 gives 0,30000000000000004
		int newMin = (int) Math.round(minStakePerBet * 100);
		int minCent = (int)Math.round(minStakePerBet * 100);
		// Adds one step at a time until the cents cover the total, e.g. step 0.10, 3 bets, total
		// 1.00: 30, 60, 90, 120 cents, giving 0.40.
		while ((long) newMin * betNumber < Math.round(mMinTotalValue * 100)) {
			newMin = newMin + minCent;
		}
		double i = newMin / 100.;
		return i;
	}

	/**
	 *  Check whether current stake value is allowed, i.e. a multiple of the minimum stake per bet.
	 *  If it is not, an error message with suggested stake values is stored: values from the
	 *  nearest allowed one upwards, or downwards if isMaxStake is set.
	 */
	public boolean isStakeValueValid(double currentStake, boolean isQuickBet, boolean isMaxStake) {
		BetSlipMode mode = mBslip.getBetSlipMode();
		double minStakePerBet = mode.equals(BetSlipMode.SYSTEM) ? mMinSystemValue : mMinSingleValue;

		if (isQuickBet) {
			minStakePerBet = mMinSingleValue;
		}

		int stakeCents = (int) Math.round(currentStake * 100);
		int stepCents = (int) Math.round(minStakePerBet * 100);

		boolean result;
		if (stakeCents % stepCents == 0) {
			result = true;
		} else {

			// Rounds down to a multiple, e.g. stake 1.25 with step 0.50 gives 1.00.
			double nearestValue = findNearestValue(minStakePerBet, currentStake);

			if ((mode == BetSlipMode.SINGLE || mode == BetSlipMode.MULTI) && (nearestValue < mMinTotalValue)) {
				nearestValue = mMinTotalValue;
			}
			String[] formattedValues = new String[3];

			// Suggests three stakes upward from the nearest value, e.g. 1.00, 1.50, 2.00; for a
			// max stake they run downward instead.
			if (!isMaxStake) {
				formattedValues[0] = UiHelper.DOUBLE_HALF_FORMATTER.format(nearestValue);
				formattedValues[1] = UiHelper.DOUBLE_HALF_FORMATTER.format(nearestValue + minStakePerBet);
				formattedValues[2] = UiHelper.DOUBLE_HALF_FORMATTER.format(nearestValue + 2 * minStakePerBet);
			} else {
				formattedValues[2] = UiHelper.DOUBLE_HALF_FORMATTER.format(nearestValue);
				formattedValues[1] = UiHelper.DOUBLE_HALF_FORMATTER.format(nearestValue - minStakePerBet);
				// Suggestions below one step are shown as a dash, e.g. nearest 1.00 with step 0.50
				// gives "-", 0.50, 1.00.
				if (!(nearestValue - minStakePerBet >= minStakePerBet)) {
					formattedValues[1] = "-";
				}

				formattedValues[0] = UiHelper.DOUBLE_HALF_FORMATTER.format(nearestValue - 2 * minStakePerBet);
				if (!(nearestValue - 2 * minStakePerBet >= minStakePerBet)) {
					formattedValues[0] = "-";
				}
			}

			mErrorMessage = mAllowStakesMessage.replace("%a", formattedValues[0]).replace("%b", formattedValues[1]).replace(
					"%c",
					formattedValues[2]);

			// Removes each dash placeholder together with its following comma.
			mErrorMessage = mErrorMessage.replace("-,", "");
			result = false;

		}

		return result;
	}

	private double findNearestValue(double minStakePerBet, double nearestValue) {
		int stakeCents;
		double calculatedNearest = nearestValue;
		stakeCents = (int) Math.round(calculatedNearest * 100);
		int stepCents = (int) Math.round(minStakePerBet * 100);

		int iter = 0;
		// Steps down one cent at a time; if no multiple is found within 1000 cents the input value
		// is returned unchanged.
		while (stakeCents % stepCents != 0 && iter < 1000) {
			stakeCents--;
			iter++;
		}
		if (iter < 1000) {
			calculatedNearest = stakeCents / 100.;
		}

		return calculatedNearest;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}
