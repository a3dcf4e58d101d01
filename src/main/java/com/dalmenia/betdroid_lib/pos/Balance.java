package com.dalmenia.betdroid_lib.pos;

import java.text.DecimalFormat;

/**
 * The user's account balance: {"amount":125.5,"currency":"EUR"}.
 */
public class Balance {

    private double amount;
    private String currency;

    public double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * The amount with two decimals, e.g. 125.5 gives "125.50".
     */
    public String toAmountString() {
        return new DecimalFormat("0.00").format(amount);
    }
}
