/*
 * Holds store-related settings: an on/off switch, a region list mode with a country array, the
 * accepted installer package names, version codes, and an update URL and scheme kept as strings.
 * Each field is volatile and changed through its own setter with no validation.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

import com.dalmenia.betdroid_lib.brandconfig.BrandConfig;

import java.util.ArrayList;

public class PlayMarketConfig {

    private volatile ArrayList<String> installerPackageNames;
    private volatile int lastSupportedVersionCode;
    private volatile int latestVersionCode;
    private volatile String updateUrl;
    private volatile String updateScheme;

    private volatile boolean enabled;
    /**
     * Defaults to WHITE_LIST with an empty country array, and setListMode and setCountryList
     * accept null as well.
     */
    private volatile BrandConfig.RegionsListMode listMode = BrandConfig.RegionsListMode.WHITE_LIST;
    private volatile String[] countryList = {};

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListMode(BrandConfig.RegionsListMode listMode) {
        this.listMode = listMode;
    }

    public BrandConfig.RegionsListMode getListMode() {
        return this.listMode;
    }

    public void setCountryList(String[] countryList) {
        this.countryList = countryList;
    }

    /**
     * Returns the stored array itself, so writing into it changes the config's country list.
     */
    public String[] getCountryList() {
        return this.countryList;
    }

    /**
     * Named getInstallers, but it returns installerPackageNames, which is null until
     * setInstallerPackageNames runs.
     */
    public ArrayList<String> getInstallers() {
        return installerPackageNames;
    }

    public void setInstallerPackageNames(ArrayList<String> installerPackageNames) {
        this.installerPackageNames = installerPackageNames;
    }

    public int getLastSupportedVersionCode() {
        return lastSupportedVersionCode;
    }

    public void setLastSupportedVersionCode(int lastSupportedVersionCode) {
        this.lastSupportedVersionCode = lastSupportedVersionCode;
    }

    public int getLatestVersionCode() {
        return latestVersionCode;
    }

    public void setLatestVersionCode(int latestVersionCode) {
        this.latestVersionCode = latestVersionCode;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getUpdateScheme() {
        return updateScheme;
    }

    public void setUpdateScheme(String updateScheme) {
        this.updateScheme = updateScheme;
    }


}
