package com.dalmenia.betdroid_lib.my_bets.data;

import android.text.format.Time;

import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.search.Event;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One pick of a placed bet, an element of MyBet's "bets": {"eventID":1,"eventName":"A - B",
 * "eventDate":"2026-12-17T18:30:00Z","sportId":4,"sportName":"Football","leagueID":2,
 * "leagueName":"League","marketID":3,"marketName":"Result","optionName":"A","outcome":"2:1",
 * "odds":1.8,"state":"WON","protected":false}. Sub-bets sort by their event's start. The
 * content API's event, when it still offers one, is set after its own request.
 */
public class MySubBet implements Comparable<MySubBet> {

    private long eventID;
    private String eventName;
    private Date eventDate;
    private int sportId;
    private String sportName;
    private long leagueID;
    private String leagueName;
    private long marketID;
    private String marketName;
    private String optionName;
    private String outcome;
    private double odds;
    private MyBet.State state;
    @SerializedName("protected")
    private boolean isProtected;
    private transient Event event;

    public long getEventID() {
        return eventID;
    }

    public String getEventName() {
        return eventName;
    }

    public Time getEventDate() {
        Time time = new Time();
        time.set(eventDate.getTime());
        return time;
    }

    public Sports getSport() {
        return Sports.getSportByID(sportId);
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public String getSportName() {
        return sportName;
    }

    public long getLeagueID() {
        return leagueID;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public long getMarketID() {
        return marketID;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getOptionName() {
        return optionName;
    }

    public String getOutcome() {
        return outcome;
    }

    public double getOdds() {
        return odds;
    }

    public MyBet.State getState() {
        return state;
    }

    public boolean isProtected() {
        return isProtected;
    }

    @Override
    public int compareTo(MySubBet another) {
        return eventDate.compareTo(another.eventDate);
    }
}
