package com.dalmenia.betdroid_lib.pos;

/**
 * The user's config settings from the login reply.
 */
public class ConfigSettingsData {

    private double taxRate;

    public ConfigSettingsData(double taxRate) {
        this.taxRate = taxRate;
    }

    public double getTaxRate() {
        return taxRate;
    }
}
