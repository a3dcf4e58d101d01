/*
 * Extends SimpleBet with a bet's event, league group, league, market and result IDs and a live
 * flag.
 */
package com.dalmenia.betdroid_lib.betslip.listitem;

import com.dalmenia.betdroid_lib.betslip.SimpleBet;

public interface BetInfo extends SimpleBet {

    long getEventID();
    long getLeagueGroupID();
    long getLeagueID();
    long getMarketID();
    long getResultID();
    boolean isLive();
}
