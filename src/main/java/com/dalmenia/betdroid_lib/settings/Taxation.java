/*
 * Holds the tax handler in a static field: the instance methods onLogin and onLogout set or clear
 * it, and the static accessors read it from anywhere.
 */
package com.dalmenia.betdroid_lib.settings;

import android.support.annotation.Nullable;

import com.dalmenia.betdroid_lib.pos.ConfigSettingsData;
import com.dalmenia.betdroid_lib.taxation.GermanTaxation;

public class Taxation {

    private static GermanTaxation mGermanTaxation = null;

    public void onLogin(@Nullable ConfigSettingsData configSettingsData) {
        if (configSettingsData != null) {
            double taxRate = configSettingsData.getTaxRate();
            // A null config leaves the previous handler in place, and a rate of zero or less
            // clears it.
            mGermanTaxation = taxRate > 0 ? new GermanTaxation(taxRate) : null;
        }
    }

    public void onLogout() {
        mGermanTaxation = null;
    }

    /**
     * False until a login with a positive tax rate, and again after logout.
     */
    public static boolean hasGermanTaxation() {
        return mGermanTaxation != null;
    }

    public static GermanTaxation getGermanTaxation() {
        return mGermanTaxation;
    }
}
