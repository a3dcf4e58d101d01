package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

public class CashierConfig {
    private volatile boolean enableQuickDeposit;

    public boolean isEnableQuickDeposit() {
        return enableQuickDeposit;
    }
}
