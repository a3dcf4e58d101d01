/*
 * Gson mapping for an event payload: a type string, a details object with schedule, league, sport,
 * location and participants, and a list of per-vendor event ids. The fields use boxed types, so a
 * key absent from the JSON leaves its field null rather than zero or false.
 */
package com.dalmenia.betdroid_lib.network.signalr.event.jsonmapping;

import com.google.gson.annotations.SerializedName;

public class BcaEventData {
    @SerializedName("details") public Details details;
    /**
     * One entry per vendor, so the same event can carry several ids, each paired with the vendor
     * string it belongs to.
     */
    @SerializedName("eventids") public EventIds[] eventIds;
    @SerializedName("type") public String type;

    /**
     * Declared as a non-static inner class, so each Details instance is tied to an enclosing
     * BcaEventData.
     */
    public class Details {
        /**
         * Kept as the raw JSON string; no date parsing happens here.
         */
        @SerializedName("starts_at") public String startsAt;
        @SerializedName("games_count") public Integer gamesCount;
        @SerializedName("group_id") public Integer groupId;
        @SerializedName("name") public String name;
        @SerializedName("short_name") public String shortName;
        @SerializedName("league") public League league;
        @SerializedName("sports") public Sport sport;
        @SerializedName("location") public Location location;
        @SerializedName("participants") public Participant[] participants;
    }

    public static class EventIds {
        @SerializedName("id") public Long id;
        @SerializedName("vendor") public String vendor;
    }

    public static class Sport {
        @SerializedName("id") public Integer id;
        @SerializedName("name") public String name;
    }

    public static class League {
        @SerializedName("id") public Integer id;
        @SerializedName("group_id") public Integer groupId;
        @SerializedName("name") public String name;
    }

    public static class Tournament {
        @SerializedName("id") public Integer id;
    }

    public static class Participant {
        @SerializedName("name") public String name;
        @SerializedName("short_name") public String shortName;
    }

    public static class Location {
        @SerializedName("id") public Integer id;
        @SerializedName("name") public String name;
    }
}
