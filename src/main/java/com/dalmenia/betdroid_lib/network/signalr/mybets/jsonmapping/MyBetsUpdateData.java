/*
 * Wraps a list of early payout entries; the constructor stores the given list reference as is,
 * without copying it.
 */
package com.dalmenia.betdroid_lib.network.signalr.mybets.jsonmapping;

import java.util.List;

public class MyBetsUpdateData {

	public final List<BcaMyBetEarlyPayoutData> earlyPayoutData;

	public MyBetsUpdateData(List<BcaMyBetEarlyPayoutData> data) {
		earlyPayoutData = data;
	}

}
