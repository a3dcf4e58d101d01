package com.dalmenia.betdroid_lib.pos.earlypayout;

/**
 * The POS API's answer to a cash-out or to its pending check:
 * {"status":"succeeded","actualPayout":12.5} or {"status":"failed","resultMessage":"..."}.
 * A failed reply's resultMessage is the server's error code (e.g. "ChangedBetSlipState"), which
 * CashOutRequestLogic.getErrorMessage turns into the text shown.
 */
public class CashOutResponseResult {

    private CashOutResponseStatus status;
    private double actualPayout;
    private String resultMessage;

    public CashOutResponseStatus getStatus() {
        return status;
    }

    public void setResultStatus(CashOutResponseStatus status) {
        this.status = status;
    }

    public double getActualPayout() {
        return actualPayout;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
