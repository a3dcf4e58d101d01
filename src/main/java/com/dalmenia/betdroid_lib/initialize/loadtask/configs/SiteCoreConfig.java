/*
 * Holds a set of string values, each in its own volatile field behind a plain getter and setter.
 * Each value is stored and returned exactly as given, unparsed, and starts null. No field depends
 * on another, so the setters can be called in any order.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

/**
 * Volatile makes each field's latest write visible to other threads, but no method locks, so a
 * group of setters is not applied as one update.
 */
public class SiteCoreConfig {
    private volatile String bottomNavigationItems;
    private volatile String casinoCategories;
    private volatile String depositCTATutorial;
    private volatile String moreApps;
    private volatile String noPointInTennis;
    private volatile String specialTournament;
    private volatile String startupTutorial;
    /**
     * TaC and UKLicense break the lower-camel pattern of the other fields; the setters setTaC and
     * setUKLicense write them.
     */
    private volatile String TaC;
    private volatile String touchIdPopUp;
    private volatile String UKLicense;
    private volatile String updateAppMessage;
    private volatile String homePageQuickLinks;
    /**
     * Stored as a free string; the class checks it against no fixed set of values.
     */
    private volatile String environment;

    /**
     * Returns null until setEnvironment has been called.
     */
    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getBottomNavigationItems() {
        return bottomNavigationItems;
    }

    public void setBottomNavigationItems(String bottomNavigationItems) {
        this.bottomNavigationItems = bottomNavigationItems;
    }

    public String getCasinoCategories() {
        return casinoCategories;
    }

    public void setCasinoCategories(String casinoCategories) {
        this.casinoCategories = casinoCategories;
    }

    public String getDepositCTATutorial() {
        return depositCTATutorial;
    }

    public void setDepositCTATutorial(String depositCTATutorial) {
        this.depositCTATutorial = depositCTATutorial;
    }

    public String getMoreApps() {
        return moreApps;
    }

    public void setMoreApps(String moreApps) {
        this.moreApps = moreApps;
    }

    public String getNoPointInTennis() {
        return noPointInTennis;
    }

    public void setNoPointInTennis(String noPointInTennis) {
        this.noPointInTennis = noPointInTennis;
    }

    public String getSpecialTournament() {
        return specialTournament;
    }

    public void setSpecialTournament(String specialTournament) {
        this.specialTournament = specialTournament;
    }

    public String getStartupTutorial() {
        return startupTutorial;
    }

    public void setStartupTutorial(String startupTutorial) {
        this.startupTutorial = startupTutorial;
    }

    public String getTaC() {
        return TaC;
    }

    public void setTaC(String taC) {
        // The bare name TaC refers to the field, because the parameter is taC with a lowercase t,
        // so no "this." is needed.
        TaC = taC;
    }

    public String getUKLicense() {
        return UKLicense;
    }

    public void setUKLicense(String UKLicense) {
        // The parameter has the same name as the field, so "this." is required; without it the
        // assignment would only write the parameter to itself.
        this.UKLicense = UKLicense;
    }

    public String getUpdateAppMessage() {
        return updateAppMessage;
    }

    public void setUpdateAppMessage(String updateAppMessage) {
        this.updateAppMessage = updateAppMessage;
    }

    public String getHomePageQuickLinks() {
        return homePageQuickLinks;
    }

    public void setHomePageQuickLinks(String homePageQuickLinks) {
        this.homePageQuickLinks = homePageQuickLinks;
    }

    public String getTouchIdPopUp() {
        return touchIdPopUp;
    }

    public void setTouchIdPopUp(String touchIdPopUp) {
        this.touchIdPopUp = touchIdPopUp;
    }
}
