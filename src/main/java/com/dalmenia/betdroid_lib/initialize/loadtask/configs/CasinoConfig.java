package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

/**
 * The start-up config's casino block: whether the app offers the casino.
 */
public class CasinoConfig {
    private volatile boolean enable;

    public boolean isEnable() {
        return enable;
    }
}
