/*
 * Gson mapping of one betslip item's JSON fields, with the odds given as a number and as two
 * strings, plus a nested combo-prevention object.
 */
package com.dalmenia.betdroid_lib.network.signalr.betslip.jsonmapping;

import com.google.gson.annotations.SerializedName;

public class BcaBetslipItemData {

    @SerializedName("id")
    public Integer id;
    /**
     * The JSON key marketid is stored in the field gameId.
     */
    @SerializedName("marketid")
    public Integer gameId;
    @SerializedName("eventid")
    public Integer eventId;
    @SerializedName("frodds")
    public String frOdds;
    @SerializedName("odds")
    public Double odds;
    @SerializedName("usodds")
    public String usOdds;
    @SerializedName("signature")
    public String signature;
    @SerializedName("combo_prevention")
    public ComboPrevention comboPrevention;
    @SerializedName("online")
    public Boolean online;

    /**
     * Mapped from the nested combo_prevention object; Gson leaves any field null when its key is
     * absent.
     */
    public static class ComboPrevention{
        @SerializedName("minimum_combo")
        public Integer minimumCombo;
        @SerializedName("restriction")
        public Integer restriction;
    }
}
