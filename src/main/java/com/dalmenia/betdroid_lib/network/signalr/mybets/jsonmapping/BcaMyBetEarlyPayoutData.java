/*
 * Gson mapping for one early payout entry: whether payout is possible, whether the subscription
 * expired, the value, a timestamp string and the bet number.
 */
package com.dalmenia.betdroid_lib.network.signalr.mybets.jsonmapping;

import com.google.gson.annotations.SerializedName;

public class BcaMyBetEarlyPayoutData {

	/**
	 * Boxed types let a key missing from the JSON stay null instead of defaulting to false or
	 * zero.
	 */
	@SerializedName("possible")
	public Boolean isPossible;

	@SerializedName("subscription_expired")
	public Boolean isSubscriptionExpired;

	@SerializedName("value")
	public Double value;

	@SerializedName("timestamp")
	public String timestamp;

	@SerializedName("bet_number")
	public String betNumber;

}
