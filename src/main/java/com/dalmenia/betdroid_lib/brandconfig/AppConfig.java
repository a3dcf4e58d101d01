package com.dalmenia.betdroid_lib.brandconfig;

import com.dalmenia.betdroid_lib.initialize.loadtask.configs.BetSlipConfig;

/**
 * The app's configuration, filled from the config batch at start.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private final BetSlipConfig mBetSlipConfig = new BetSlipConfig();

    public static AppConfig instance() {
        return INSTANCE;
    }

    public BetSlipConfig getBetSlipConfig() {
        return mBetSlipConfig;
    }
}
