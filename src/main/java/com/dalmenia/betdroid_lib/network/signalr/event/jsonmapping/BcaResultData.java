package com.dalmenia.betdroid_lib.network.signalr.event.jsonmapping;

import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping for one result of a market, with the decimal odds as a number and the US and
 * fractional odds as preformatted strings.
 */
public class BcaResultData {
    @SerializedName("eventid") public Long eventId;
    @SerializedName("signature") public String signature;
    /**
     * Filled from the "marketid" key, although the field is named gameId.
     */
    @SerializedName("marketid") public Integer gameId;
    @SerializedName("id") public Integer id;
    @SerializedName("name") public String name;
    @SerializedName("short_name") public String shortName;
    @SerializedName("odds") public Double odds;
    @SerializedName("usodds") public String usOdds;
    @SerializedName("frodds") public String frOdds;
    @SerializedName("online") public Boolean online;
}
