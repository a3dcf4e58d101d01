/*
 * Gson mapping for the list of market groups of one event, each with an id, a name and a count;
 * eventid ties the list to its event.
 */
package com.dalmenia.betdroid_lib.network.signalr.event.jsonmapping;

import com.google.gson.annotations.SerializedName;

public class BcaGameGroupsData {
    @SerializedName("eventid") public Long eventId;
    @SerializedName("mglist") public GameGroup[] gameGroups;

    public static class GameGroup {
        @SerializedName("id") public Integer id;
        @SerializedName("name") public String name;
        @SerializedName("count") public Integer count;
    }
}
