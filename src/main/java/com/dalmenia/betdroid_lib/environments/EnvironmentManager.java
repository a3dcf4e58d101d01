package com.dalmenia.betdroid_lib.environments;

import android.content.Context;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.environments.config.EnvironmentConfigData;
import com.dalmenia.betdroid_lib.environments.config.EnvironmentConfigManager;

/**
 * The environment the app talks to, and the values taken from it.
 */
public class EnvironmentManager {

    public static EnvironmentConfigData getCurrentEnvironmentConfig(Context context) {
        return EnvironmentConfigManager.getCurrentEnvironmentConfig(context);
    }

    public static String getPosPartnerId() {
        EnvironmentConfigData config = getCurrentEnvironmentConfig(BetdroidApplication.instance());
        return config.getValue(config.tags.POS.partnerId);
    }

    public static String getGcmSenderId(Context context) {
        return "";
    }
}
