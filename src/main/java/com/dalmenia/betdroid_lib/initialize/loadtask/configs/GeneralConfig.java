/*
 * Holds app-wide settings: whether the app and maintenance mode are on, version and API-level
 * thresholds, an update URL, contact emails, a known-hosts list and two check switches. Each
 * volatile field is set on its own. apiSupported is the only method that computes anything; it
 * compares the device's SDK level with the stored minimum.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

import android.os.Build;

import java.net.URL;
import java.util.ArrayList;

public class GeneralConfig {
    private volatile String copyright;

    /**
     * Starts true, unlike the other flags, so an object never given config values still reports
     * the app as enabled; enableVanillaCheck below is set to false explicitly, which matches the
     * boolean default anyway.
     */
    private volatile boolean enableApp = true;
    private volatile boolean enableMaintenance;
    /**
     * These version codes are stored as given; nothing here compares them with each other or with
     * the installed version.
     */
    private volatile int lastSupportedVersionCode;
    private volatile int latestVersionCode;
    private volatile int lastSupportedApiLevel;

    private volatile URL updateUrl;

    private volatile String customerServiceEmail;
    private volatile String operationsTeamEmail;
    /**
     * Null until setKnownHosts runs, and the getter returns the stored list itself.
     */
    private volatile ArrayList<String> knownHosts;

    private volatile boolean enableVanillaCheck = false;
    private volatile boolean enableGeoCheckForReview;

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public boolean isEnableApp() {
        return enableApp;
    }

    public void setEnableApp(boolean enableApp) {
        this.enableApp = enableApp;
    }

    public boolean isEnableMaintenance() {
        return enableMaintenance;
    }

    public void setEnableMaintenance(boolean enableMaintenance) {
        this.enableMaintenance = enableMaintenance;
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

    public int getLastSupportedApiLevel() {
        return lastSupportedApiLevel;
    }

    public void setLastSupportedApiLevel(int lastSupportedApiLevel) {
        this.lastSupportedApiLevel = lastSupportedApiLevel;
    }

    public URL getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(URL updateUrl) {
        this.updateUrl = updateUrl;
    }

    /**
     * True when the device's API level is at least lastSupportedApiLevel. With a stored 21, a
     * device at 19 gives false and one at 21 gives true. Left at its default of 0, every device
     * passes.
     */
    public boolean apiSupported() {
        return Build.VERSION.SDK_INT >= lastSupportedApiLevel;
    }

    public String getCustomerServiceEmail() {
        return customerServiceEmail;
    }

    public void setCustomerServiceEmail(String customerServiceEmail) {
        this.customerServiceEmail = customerServiceEmail;
    }

    public String getOperationsTeamEmail() {
        return operationsTeamEmail;
    }

    public void setOperationsTeamEmail(String operationsTeamEmail) {
        this.operationsTeamEmail = operationsTeamEmail;
    }

    public ArrayList<String> getKnownHosts() {
        return knownHosts;
    }

    public void setKnownHosts(ArrayList<String> knownHosts) {
        this.knownHosts = knownHosts;
    }

    public boolean isEnableVanillaCheck() {
        return enableVanillaCheck;
    }

    public void setEnableVanillaCheck(boolean enableVanillaCheck) {
        this.enableVanillaCheck = enableVanillaCheck;
    }
    public boolean isEnableGeoCheckForReview() {
        return enableGeoCheckForReview;
    }

    public void setEnableGeoCheckForReview(boolean enableGeoCheckForReview) {
        this.enableGeoCheckForReview = enableGeoCheckForReview;
    }
}
