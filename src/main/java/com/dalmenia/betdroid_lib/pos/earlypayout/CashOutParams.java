package com.dalmenia.betdroid_lib.pos.earlypayout;

/**
 * One cash-out request. Its JSON (gson) is the request body:
 * {"uuid":"...","betNumber":"123","betSlipSummary":"A - B: Result","acceptAnyChanges":1,
 * "earlyPayoutValue":12.5}; a pending request is checked again by its uuid.
 */
public class CashOutParams {

    private String uuid;
    private String betNumber;
    private String betSlipSummary;
    private int acceptAnyChanges;
    private double earlyPayoutValue;

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public void setBetNumber(String betNumber) {
        this.betNumber = betNumber;
    }

    public void setBetSlipSummary(CharSequence betSlipSummary) {
        this.betSlipSummary = betSlipSummary.toString();
    }

    public void setAcceptAnyChanges(int acceptAnyChanges) {
        this.acceptAnyChanges = acceptAnyChanges;
    }

    public void setEarlyPayoutValue(double earlyPayoutValue) {
        this.earlyPayoutValue = earlyPayoutValue;
    }
}
