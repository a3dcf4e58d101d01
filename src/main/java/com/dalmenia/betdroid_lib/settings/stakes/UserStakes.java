/*
 * Builds the default stake and five preset stakes once, at construction, from the default shared
 * preferences. For each value it falls back to the brand's bet slip config when the key is missing
 * or its text is not a number. Values are kept as doubles and formatted by UiHelper's shared
 * formatter on request. The setters parse new text without writing it back to the preferences, and
 * text that fails to parse leaves the previous value in place.
 */
package com.dalmenia.betdroid_lib.settings.stakes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.BetSlipConfig;
import com.dalmenia.betdroid_lib.util.UiHelper;

/**
 * The user's default stake and the five preset stakes of the stake keyboard, read from the
 * preferences under the keys that Prefs writes, with the brand's stakes as defaults.
 */
public class UserStakes {

    /**
     * Index i here lines up with index i of the preset stakes and of the config's default stakes,
     * so the config must supply at least five.
     */
    private static final String[] STAKE_KEYS = {"editStake1Pref", "editStake2Pref", "editStake3Pref", "editStake4Pref", "editStake5Pref"};

    private double mDefaultStake;
    private final double[] mPredefinedStakes = new double[STAKE_KEYS.length];

    public UserStakes(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        BetSlipConfig config = AppConfig.instance().getBetSlipConfig();
        mDefaultStake = parse(prefs.getString("default_stake_value", null), config.getDefaultStake());
        for (int i = 0; i < STAKE_KEYS.length; i++) {
            mPredefinedStakes[i] = parse(prefs.getString(STAKE_KEYS[i], null), config.getDefaultStakes()[i]);
        }
    }

    /**
     * Stored stakes are strings, and a comma becomes a dot first, so "2,50" parses as 2.5. Null or
     * unparseable text such as "abc" returns the fallback.
     */
    private static double parse(String value, double fallback) {
        try {
            return value == null ? fallback : Double.parseDouble(value.replace(',', '.'));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public double getDefaultStake() {
        return mDefaultStake;
    }

    public String getDefaultStakeAsString() {
        return UiHelper.DOUBLE_HALF_FORMATTER.format(mDefaultStake);
    }

    public void setDefaultStake(String value) {
        mDefaultStake = parse(value, mDefaultStake);
    }

    /**
     * The index must be 0 to 4; anything else throws ArrayIndexOutOfBoundsException.
     */
    public double getPredefinedStake(int index) {
        return mPredefinedStakes[index];
    }

    public String getPredefinedStakeAsString(int index) {
        return UiHelper.DOUBLE_HALF_FORMATTER.format(mPredefinedStakes[index]);
    }

    public void setPredefinedStake(int index, String value) {
        mPredefinedStakes[index] = parse(value, mPredefinedStakes[index]);
    }
}
