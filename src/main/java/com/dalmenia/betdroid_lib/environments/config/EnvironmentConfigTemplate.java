package com.dalmenia.betdroid_lib.environments.config;

/**
 * The one template every environment is read with.
 */
public class EnvironmentConfigTemplate {
    public static final ConfigTemplates TAGS = new ConfigTemplates();
}
