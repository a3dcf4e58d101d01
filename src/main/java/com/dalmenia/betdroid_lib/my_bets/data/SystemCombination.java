/*
 * Holds the payout, stake, odds and result of one system combination of bet parts, as public final
 * fields set once in the constructor.
 */
package com.dalmenia.betdroid_lib.my_bets.data;

import java.util.List;

/**
 * Contains info about system combination of bet parts.
 */
public class SystemCombination {

    /**
     * References to the bet parts that make up this combination; the list passed in is stored as
     * given, so later changes to it show through here.
     */
    public final List<Integer> betReferences;
    
    /**
     * Each amount is paired with its own currency string.
     */
    public final double payout;
    public final String payoutCurrency;
    public final double stake;
    public final String stakeCurrency;
    public final double odds;
    public final MyBet.State state;

    public SystemCombination(List<Integer> betReferences, double payout, String payoutCurrency,
            double stake, String stakeCurrency, double odds, MyBet.State state) {
        this.betReferences = betReferences;
        this.payout = payout;
        this.payoutCurrency = payoutCurrency;
        this.stake = stake;
        this.stakeCurrency = stakeCurrency;
        this.odds = odds;
        this.state = state;
    }
}
