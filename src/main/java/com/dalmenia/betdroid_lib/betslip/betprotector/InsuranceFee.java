/*
 * One fee option: a base cost and the number of picks it insures. BetProtection.setInfo multiplies
 * the base cost by the stake to price a protector. The copy constructor copies both values.
 */
package com.dalmenia.betdroid_lib.betslip.betprotector;

public class InsuranceFee {
    public static final String BPOS_KEY = "Fee";
    private double mInsuranceBaseCost;
    private int mNumberOfInsuredPicks;

    public InsuranceFee(double insuranceBaseCost, int numberOfInsuredPicks) {
        this.mInsuranceBaseCost = insuranceBaseCost;
        this.mNumberOfInsuredPicks = numberOfInsuredPicks;
    }

    public InsuranceFee(InsuranceFee other) {
        this(other.getInsuranceBaseCost(), other.getNumberOfInsuredPicks());
    }

    public double getInsuranceBaseCost() {
        return mInsuranceBaseCost;
    }

    public int getNumberOfInsuredPicks() {
        return mNumberOfInsuredPicks;
    }
}
