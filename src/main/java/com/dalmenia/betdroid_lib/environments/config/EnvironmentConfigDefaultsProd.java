package com.dalmenia.betdroid_lib.environments.config;

/**
 * Values every production environment has unless its XML gives its own.
 */
public class EnvironmentConfigDefaultsProd {
    public static final EnvironmentConfigData configData = new EnvironmentConfigData(EnvironmentConfigTemplate.TAGS);

    static {
        configData.setName("ProdDefaults");
        configData.setValue(EnvironmentConfigTemplate.TAGS.POS.partnerId, "betdroid");
    }
}
