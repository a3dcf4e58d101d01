/*
 * Builds the current environment's configuration once per instance and overlays the edits saved in
 * preferences. The first call to either public method fetches the config from
 * EnvironmentConfigManager and parses the saved holders from EnvPrefs. It keeps the holder whose
 * header name equals the config's name and passes it to EnvApply.applyToConfig. Both public
 * methods lock the instance and load first, so they can be called in any order.
 */
package com.dalmenia.betdroid_lib.environments.config;

import android.content.Context;

import com.dalmenia.betdroid_lib.environments.EnvPrefs;
import com.dalmenia.betdroid_lib.environments.config_holder.ConfigPageHolder;
import com.dalmenia.betdroid_lib.environments.config_holder.HoldersXml;
import com.dalmenia.betdroid_lib.environments.config_holder.ItemStringValue;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigInfo;

import java.util.List;

public class EnvCurrentConfig {
    private final Context mAppContext;

    public EnvCurrentConfig(Context appContext) {
        mAppContext = appContext;
    }

    private EnvironmentConfigData mConfigData;

    //edited holders saved in prefs; the one matching the current environment's name is applied
    private List<ConfigPageHolder<ItemStringValue>> mSavedHolders;
    private ConfigPageHolder<ItemStringValue> mSavedHolder = null;

    private void loadCurrentConfigIfNeed() {
        synchronized (this) {
            // Both fields are set on the first pass, so later calls return here without parsing
            // again.
            if ((mConfigData != null) && (mSavedHolders != null)) return;
            mConfigData = EnvironmentConfigManager.getCurrentEnvironmentConfig(mAppContext);
            mSavedHolders = HoldersXml.parseQuiet(EnvPrefs.getEditedData(mAppContext));
            // There is no break, so when several saved holders share the name, the last one wins.
            for (ConfigPageHolder<ItemStringValue> savedHolder : mSavedHolders) {
                if (mConfigData.getName().equals(savedHolder.Header.name.getValue())) {
                    mSavedHolder = savedHolder;
                }
            }
            if (mSavedHolder != null) {
                EnvApply.applyToConfig(mSavedHolder, mConfigData);
            }
        }
    }

    public synchronized EnvironmentConfigData getEnvironmentConfig() {
        loadCurrentConfigIfNeed();
        return mConfigData;
    }

    /**
     * Leaves configInfoBase untouched when no saved holder matched the current name.
     */
    public synchronized void applySavedEnvironmentData(DynaconConfigInfo configInfoBase) {
        loadCurrentConfigIfNeed();
        if (mSavedHolder != null) {
            EnvApply.applyToApp(mSavedHolder, configInfoBase);
        }
    }
}
