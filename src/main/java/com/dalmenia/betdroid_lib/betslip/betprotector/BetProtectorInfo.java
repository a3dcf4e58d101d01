/*
 * Plain holder for a placed bet's insurance data: the fee, the number of insured bets and the
 * bet's MyBet.State, each with a getter and setter and no checks on the values.
 */
package com.dalmenia.betdroid_lib.betslip.betprotector;

import com.dalmenia.betdroid_lib.my_bets.data.MyBet;

public class BetProtectorInfo {
    private double fee;
    private int numberOfInsuredBets;
    private MyBet.State state;

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public int getNumberOfInsuredBets() {
        return numberOfInsuredBets;
    }

    public void setNumberOfInsuredBets(int numberOfInsuredBets) {
        this.numberOfInsuredBets = numberOfInsuredBets;
    }

    public MyBet.State getState() {
        return state;
    }

    public void setState(MyBet.State state) {
        this.state = state;
    }
}
