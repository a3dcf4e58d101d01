package com.dalmenia.betdroid_lib.freebet;

import android.content.Context;

import com.dalmenia.betdroid_lib.R;

import com.dalmenia.betdroid_lib.search.League;
import com.dalmenia.betdroid_lib.search.Sport;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A free bet of the user, an element of PosData's "freeBets": {"id":11,"amount":10,
 * "currency":"EUR","channel":"Native","leaguesType":"Mixed","validFrom":"2026-12-01T00:00:00Z",
 * "validTo":"2026-12-31T00:00:00Z"}. It travels with a placement request, hence Serializable.
 */
public class FreeBet implements Serializable {

    /**
     * Where the free bet may be used.
     */
    public enum ChannelType {
        Native,
        All
    }

    /**
     * Which bets it may be used on: live, pre-match or both.
     */
    public enum LeaguesType {
        Livebook,
        Mainbook,
        Mixed
    }

    private long id;
    private double amount;
    private String currency;
    private ChannelType channel;
    private LeaguesType leaguesType;
    private Date validFrom;
    private Date validTo;
    /** The leagues it is limited to; none means any league. */
    private List<League> leagues;
    /** The sport it is limited to; none means any sport. */
    private Sport sport;

    public long getId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public ChannelType getChannel() {
        return channel;
    }

    public LeaguesType getLeaguesType() {
        return leaguesType;
    }

    public List<League> getLeagues() {
        return leagues;
    }

    public Sport getSport() {
        return sport;
    }

    /**
     * True from validFrom until validTo; a missing bound leaves that side open.
     */
    public boolean isOpen() {
        Date now = new Date();
        return (validFrom == null || !now.before(validFrom)) && (validTo == null || now.before(validTo));
    }

    public String getBetslipDetailsString(Context context) {
        return context.getString(R.string.freebet_betslip_details, amount, currency);
    }
}
