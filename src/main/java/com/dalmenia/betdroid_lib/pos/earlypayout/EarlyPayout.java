package com.dalmenia.betdroid_lib.pos.earlypayout;

/**
 * The cash-out offer for one open bet. The POS API's early-payout reply is an object keyed by
 * betslip number: {"123":{"earlyPayoutPossible":true,"earlyPayoutValue":12.5,"errorType":null}};
 * errorType carries the reason, e.g. "BetNotAllowedForEarlyPayout", when none is offered.
 */
public class EarlyPayout {

    private boolean earlyPayoutPossible;
    private double earlyPayoutValue;
    private String errorType;

    public EarlyPayout() {
    }

    /** An offer the content hub pushed for the bet (it names no error). */
    public EarlyPayout(boolean earlyPayoutPossible, double earlyPayoutValue) {
        this.earlyPayoutPossible = earlyPayoutPossible;
        this.earlyPayoutValue = earlyPayoutValue;
    }

    public boolean isEarlyPayoutPossible() {
        return earlyPayoutPossible;
    }

    public double getEarlyPayoutValue() {
        return earlyPayoutValue;
    }

    public String getErrorType() {
        return errorType;
    }
}
