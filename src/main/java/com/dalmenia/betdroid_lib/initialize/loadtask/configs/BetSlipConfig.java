/*
 * Holds the brand's bet slip values as volatile fields with built-in defaults. DynaconConfigParser
 * fills it with Gson from the "BetSlip" block, and any value the block lacks keeps its default
 * from here.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

/**
 * Bet slip settings of the brand: stakes, minimums and steps, the Greek column size and whether
 * live and main selections share one list.
 */
public class BetSlipConfig {

    private volatile double minStake = 0.5;
    private volatile double minStakePerSystem = 0.1;
    private volatile double singleStakeMultiplier = 0.1;
    private volatile double systemStakeMultiplier = 0.1;
    private volatile double defaultStake = 5;
    private volatile double[] defaultStakes = {1, 2, 5, 10, 20};
    private volatile double columnSize = 0.5;
    private volatile String defaultCurrency = "EUR";
    /**
     * When the block does not set it, merging stays off (false).
     */
    private volatile boolean enableLiveMainMerge;

    public double getMinStake() {
        return minStake;
    }

    public double getMinStakePerSystem() {
        return minStakePerSystem;
    }

    public double getSingleStakeMultiplier() {
        return singleStakeMultiplier;
    }

    public double getSystemStakeMultiplier() {
        return systemStakeMultiplier;
    }

    public double getDefaultStake() {
        return defaultStake;
    }

    /**
     * This hands out the field's own array, so a caller that changes an element changes it for
     * every later reader.
     */
    public double[] getDefaultStakes() {
        return defaultStakes;
    }

    public double getColumnSize() {
        return columnSize;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public boolean isEnableLiveMainMerge() {
        return enableLiveMainMerge;
    }
}
