/*
 * Read-only view of one bet that the portal reported, served to code that takes a BetInfo.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import com.dalmenia.betdroid_lib.betslip.listitem.BetInfo;

/** One bet of a bet placed in the portal, as the portal reports it. */
public class BetInfoModel implements BetInfo {
    /**
     * No code in this class writes these fields; unless something fills them from outside, each
     * reads as zero or false.
     */
    private long sportId;
    private long leagueGroupId;
    private long leagueId;
    private long eventId;
    private long marketId;
    private long resultId;
    private double odds;
    private double stake;
    private boolean live;

    /**
     * Not part of BetInfo, so it is reachable only through this type.
     */
    public long getSportId() {
        return sportId;
    }

    @Override
    public long getEventID() {
        return eventId;
    }

    @Override
    public long getLeagueGroupID() {
        return leagueGroupId;
    }

    @Override
    public long getLeagueID() {
        return leagueId;
    }

    @Override
    public long getMarketID() {
        return marketId;
    }

    @Override
    public long getResultID() {
        return resultId;
    }

    @Override
    public boolean isLive() {
        return live;
    }

    @Override
    public double getOdds() {
        return odds;
    }

    @Override
    public double getStake() {
        return stake;
    }
}
