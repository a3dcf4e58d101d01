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

    /** The hub connection's transport; AUTO when the environment names none it knows. */
    public static BcaTransport getBetContentApiTransport() {
        EnvironmentConfigData config = getCurrentEnvironmentConfig(BetdroidApplication.instance());
        String transport = config.getValue(config.tags.BetContentApi.transport);
        for (BcaTransport value : BcaTransport.values()) {
            if (value.name().equals(transport)) {
                return value;
            }
        }
        return BcaTransport.AUTO;
    }

    /** The proxy port for the hub connection; -1 when the environment names none. */
    public static int getBetContentApiProxyPort() {
        EnvironmentConfigData config = getCurrentEnvironmentConfig(BetdroidApplication.instance());
        String port = config.getValue(config.tags.BetContentApi.proxyPort);
        return port != null && port.matches("\\d+") ? Integer.parseInt(port) : -1;
    }

    public static String getGcmSenderId(Context context) {
        return "";
    }
}
