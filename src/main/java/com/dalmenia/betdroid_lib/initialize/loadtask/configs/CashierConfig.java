package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

/** The config's "Cashier" block: the quick deposit switch and the address of the cashier's deposit page. */
public class CashierConfig {
    private volatile boolean enableQuickDeposit;
    private volatile String depositUrl;

    public boolean isEnableQuickDeposit() {
        return enableQuickDeposit;
    }

    public String getDepositUrl() {
        return depositUrl;
    }
}
