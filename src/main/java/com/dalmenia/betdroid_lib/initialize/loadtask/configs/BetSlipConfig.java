package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

public class BetSlipConfig {
    private volatile String defaultCurrency = "EUR";
    private volatile double defaultStake;
    private volatile double[] defaultStakes = new double[0];

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public double getDefaultStake() {
        return defaultStake;
    }

    public double[] getDefaultStakes() {
        return defaultStakes;
    }
}
