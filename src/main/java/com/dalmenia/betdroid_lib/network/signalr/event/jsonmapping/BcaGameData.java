/*
 * Gson mapping for one game of an event, with its online flag, game type, owning event id, market
 * grouping and combination restrictions. Boxed fields stay null when their key is absent from the
 * JSON.
 */
package com.dalmenia.betdroid_lib.network.signalr.event.jsonmapping;

import com.google.gson.annotations.SerializedName;

public class BcaGameData {
    @SerializedName("online") public Boolean online;
    @SerializedName("id") public Integer id;
    @SerializedName("name") public String name;
    @SerializedName("gametype") public Integer gameType;
    @SerializedName("eventid") public Long eventId;
    @SerializedName("extended_offer") public Boolean extendedOffer;
    /**
     * A Java name cannot start with a digit, so the "23way" key is bound only through the
     * annotation.
     */
    @SerializedName("23way") public Boolean is23Way;
    @SerializedName("market_template_id") public Integer marketTemplateId;
    @SerializedName("market_group_id") public Integer marketGroupId;
    @SerializedName("market_group_name") public String marketGroupName;
    /**
     * A game may belong to several market groups, and each owner entry carries its own sort
     * position.
     */
    @SerializedName("market_groups") public MarketGroupOwner[] marketGroupOwners;
    @SerializedName("vendor") public String vendor;
    @SerializedName("winning") public Boolean winning;
    @SerializedName("combo_prevention") public ComboPrevention comboPrevention;

    public static class MarketGroupOwner {
        /**
         * These fields are primitive longs, so a missing id, sub_group_id or sort_id reads as 0
         * rather than null, unlike the boxed fields of the outer class.
         */
        @SerializedName("id")           public long id;
        @SerializedName("sub_group_id") public long subGroupId;
        @SerializedName("name")         public String name;
        @SerializedName("sort_id")      public long   sortId;
    }

    public static class ComboPrevention {
        @SerializedName("minimum_combo") public Integer minimumCombo;
        @SerializedName("restriction") public Integer restriction;
    }
}
