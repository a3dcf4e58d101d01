/*
 * Callbacks reporting a max bet check: passed, stake in range, or error.
 */
package com.dalmenia.betdroid_lib.betslip;

import java.util.List;

public interface IOnCheckMaxBetListener {
	public void onCheckPassed(List<BetRequestInfo> entries);
	public void onCheckStakeInRange(double stake);
	public void onUnexpectedError();
}
