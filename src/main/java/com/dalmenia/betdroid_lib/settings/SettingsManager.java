package com.dalmenia.betdroid_lib.settings;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;

/**
 * The settings that apply right now.
 */
public class SettingsManager {

    /**
     * The smallest stake of a bet slip, from the brand's bet slip config.
     */
    public static double getCurrentMinStake() {
        return AppConfig.instance().getBetSlipConfig().getMinStake();
    }
}
