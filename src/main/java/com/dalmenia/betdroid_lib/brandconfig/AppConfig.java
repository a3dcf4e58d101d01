package com.dalmenia.betdroid_lib.brandconfig;

import com.dalmenia.betdroid_lib.environments.EnvironmentManager;

/**
 * The app's configuration. MINIMAL (geo branch): only the POS API address and access id that
 * JSONPosApiClient reads; the full class comes with the program start.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private String posApiUrl;

    public static AppConfig instance() {
        return INSTANCE;
    }

    /** The POS API base address, e.g. "http://127.0.0.1:port". */
    public String getPosApiUrl() {
        return posApiUrl;
    }

    public void setPosApiUrl(String posApiUrl) {
        this.posApiUrl = posApiUrl;
    }

    public String getPosApiAccessId() {
        return EnvironmentManager.getPosPartnerId();
    }
}
