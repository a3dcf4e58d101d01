package com.dalmenia.betdroid_lib.environments.config;

/**
 * Values every test environment has unless its XML gives its own.
 */
public class EnvironmentConfigDefaultsTest {
    public static final EnvironmentConfigData configData = new EnvironmentConfigData(EnvironmentConfigTemplate.TAGS);

    static {
        configData.setName("TestDefaults");
        configData.setValue(EnvironmentConfigTemplate.TAGS.POS.partnerId, "betdroid-test");
    }
}
