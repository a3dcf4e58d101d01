/*
 * Holds the portal settings: an on/off flag, a migration flag, a base portal URL, a long set of
 * individual page paths, a mobile web URL, three lists of page names and two tracking values. Each
 * value sits in its own volatile field behind a plain getter and setter, so a value written on one
 * thread is visible to a later read on another. Nothing here validates, combines or copies its
 * input; each setter stores its argument as passed, null included. SiblingsConfig, shown
 * alongside, writes the mobile web URL and the geo-block URL into the instance it gets from
 * AppConfig after parsing the sibling data.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

import java.util.List;

/**
 * The fields are volatile but no method locks, so several setters called in a row do not form one
 * update: a reader can see a new portal URL alongside an old page path, or the reverse.
 */
public class PortalConfig {
    /**
     * Starts false until setEnable is called; no getter in this class checks it before returning a
     * path or URL.
     */
    private volatile boolean enable;
    /**
     * The only field with a non-default start value: it reads true unless setM2Migrated(false) is
     * called.
     */
    private volatile boolean isM2Migrated = true;
    /**
     * Kept apart from the page paths below; no method here joins this base URL with a path, so
     * that joining must happen in whatever reads these values.
     */
    private volatile String portalUrl;
    /**
     * This field and each path field after it through myInboxPath starts null and stays null until
     * its setter runs, so any path getter can return null for a page whose path was never set.
     */
    private volatile String accountLimitsPath;
    private volatile String casinoGamePath;
    private volatile String casinoLobbyPath;
    private volatile String contactPath;
    private volatile String depositLimitsPath;
    private volatile String forgotPasswordPath;
    private volatile String forgotUsernamePath;
    private volatile String helpEarlyPayoutPath;
    private volatile String helpEarlyPayoutTacPath;
    private volatile String helpExtendedOfferPath;
    private volatile String helpFreeBetFaqPath;
    private volatile String helpFreeBetTacPath;
    private volatile String helpGermanTaxationPath;
    private volatile String helpGtacPath;
    private volatile String helpImprintPath;
    private volatile String helpProtectorPath;
    private volatile String helpResponsible18plusPath;
    private volatile String helpResponsible21plusPath;
    private volatile String helpResponsibleGamingPath;
    private volatile String helpSliderBlackjackPath;
    private volatile String helpSliderEuroRoulettePath;
    private volatile String helpSliderPerfectBlackJackProPath;
    private volatile String helpSliderRoulettePath;
    private volatile String helpSportsBettingGeneralRemarksPath;
    private volatile String helpSportsBettingSpecialRulesPath;
    private volatile String kycPath;
    private volatile String myBonusesPath;
    private volatile String myBonusHistoryPath;
    private volatile String myFreeSpinsPath;
    private volatile String postLoginPath;
    private volatile String promotionDetailPath;
    private volatile String promotionsPath;
    private volatile String registrationPath;
    private volatile String registrationBonusPath;
    private volatile String selfExclusionPath;
    private volatile String transactionHistoryPath;
    private volatile String workflowPath;
    private volatile String accountVerificationPath;
    private volatile String myInboxPath;
    /**
     * Written by SiblingsConfig.applyParsedSiblingData from the "newWebUrl" key of the sibling
     * data.
     */
    private volatile String mWebUrl;
    /**
     * The three lists are held by reference; volatile covers replacing the whole list, not changes
     * made to a list's contents after it has been stored.
     */
    private volatile List<String> mSensitivePages;
    private volatile List<String> mNotificationSensitivePages;
    private volatile List<String> mSliderGameSensitivePages;
    /**
     * Written by SiblingsConfig.applyParsedSiblingData from the "redirectOnGeoBlock" key of the
     * sibling data.
     */
    private volatile String geoBlockUrl;
    /**
     * Kept as one unparsed string; this class does no splitting or substitution on it.
     */
    private volatile String mTrackingPlaceholders;
    /**
     * A plain int that starts at 0; no range is enforced on it here.
     */
    private volatile int trackerDecideValue;


    /**
     * Returns false on a fresh instance, because the field is never initialised.
     */
    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isM2Migrated() {
        return isM2Migrated;
    }

    /**
     * The bare name isM2Migrated here is the field, not the getter of the same name, since no
     * parentheses follow it; the parameter's different name keeps the assignment from writing to
     * itself.
     */
    public void setM2Migrated(boolean m2Migrated) {
        isM2Migrated = m2Migrated;
    }

    public String getPortalUrl() {
        return portalUrl;
    }

    /**
     * Stores the value as given, with no check that it is a well-formed URL and no trimming of a
     * trailing slash.
     */
    public void setPortalUrl(String portalUrl) {
        this.portalUrl = portalUrl;
    }

    /**
     * Like every path getter below, returns the stored reference directly, or null if the matching
     * setter was never called.
     */
    public String getAccountLimitsPath() {
        return accountLimitsPath;
    }

    public void setAccountLimitsPath(String accountLimitsPath) {
        this.accountLimitsPath = accountLimitsPath;
    }

    public String getCasinoGamePath() {
        return casinoGamePath;
    }

    public void setCasinoGamePath(String casinoGamePath) {
        this.casinoGamePath = casinoGamePath;
    }

    public String getCasinoLobbyPath() {
        return casinoLobbyPath;
    }

    public void setCasinoLobbyPath(String casinoLobbyPath) {
        this.casinoLobbyPath = casinoLobbyPath;
    }

    public String getContactPath() {
        return contactPath;
    }

    public void setContactPath(String contactPath) {
        this.contactPath = contactPath;
    }

    public String getDepositLimitsPath() {
        return depositLimitsPath;
    }

    public void setDepositLimitsPath(String depositLimitsPath) {
        this.depositLimitsPath = depositLimitsPath;
    }

    public String getForgotPasswordPath() {
        return forgotPasswordPath;
    }

    public void setForgotPasswordPath(String forgotPasswordPath) {
        this.forgotPasswordPath = forgotPasswordPath;
    }

    public String getForgotUsernamePath() {
        return forgotUsernamePath;
    }

    public void setForgotUsernamePath(String forgotUsernamePath) {
        this.forgotUsernamePath = forgotUsernamePath;
    }

    public String getHelpEarlyPayoutPath() {
        return helpEarlyPayoutPath;
    }

    public void setHelpEarlyPayoutPath(String helpEarlyPayoutPath) {
        this.helpEarlyPayoutPath = helpEarlyPayoutPath;
    }

    public String getHelpEarlyPayoutTacPath() {
        return helpEarlyPayoutTacPath;
    }

    public void setHelpEarlyPayoutTacPath(String helpEarlyPayoutTacPath) {
        this.helpEarlyPayoutTacPath = helpEarlyPayoutTacPath;
    }

    public String getHelpExtendedOfferPath() {
        return helpExtendedOfferPath;
    }

    public void setHelpExtendedOfferPath(String helpExtendedOfferPath) {
        this.helpExtendedOfferPath = helpExtendedOfferPath;
    }

    public String getHelpFreeBetFaqPath() {
        return helpFreeBetFaqPath;
    }

    public void setHelpFreeBetFaqPath(String helpFreeBetFaqPath) {
        this.helpFreeBetFaqPath = helpFreeBetFaqPath;
    }

    public String getHelpFreeBetTacPath() {
        return helpFreeBetTacPath;
    }

    public void setHelpFreeBetTacPath(String helpFreeBetTacPath) {
        this.helpFreeBetTacPath = helpFreeBetTacPath;
    }

    public String getHelpGermanTaxationPath() {
        return helpGermanTaxationPath;
    }

    public void setHelpGermanTaxationPath(String helpGermanTaxationPath) {
        this.helpGermanTaxationPath = helpGermanTaxationPath;
    }

    /**
     * Returns whatever the matching setter last stored, or null before that.
     */
    public String getHelpGtacPath() {
        return helpGtacPath;
    }

    public void setHelpGtacPath(String helpGtacPath) {
        this.helpGtacPath = helpGtacPath;
    }

    public String getHelpImprintPath() {
        return helpImprintPath;
    }

    public void setHelpImprintPath(String helpImprintPath) {
        this.helpImprintPath = helpImprintPath;
    }

    public String getHelpProtectorPath() {
        return helpProtectorPath;
    }

    public void setHelpProtectorPath(String helpProtectorPath) {
        this.helpProtectorPath = helpProtectorPath;
    }

    public String getHelpResponsible18plusPath() {
        return helpResponsible18plusPath;
    }

    public void setHelpResponsible18plusPath(String helpResponsible18plusPath) {
        this.helpResponsible18plusPath = helpResponsible18plusPath;
    }

    public String getHelpResponsible21plusPath() {
        return helpResponsible21plusPath;
    }

    public void setHelpResponsible21plusPath(String helpResponsible21plusPath) {
        this.helpResponsible21plusPath = helpResponsible21plusPath;
    }

    public String getHelpResponsibleGamingPath() {
        return helpResponsibleGamingPath;
    }

    public void setHelpResponsibleGamingPath(String helpResponsibleGamingPath) {
        this.helpResponsibleGamingPath = helpResponsibleGamingPath;
    }

    public String getHelpSliderBlackjackPath() {
        return helpSliderBlackjackPath;
    }

    public void setHelpSliderBlackjackPath(String helpSliderBlackjackPath) {
        this.helpSliderBlackjackPath = helpSliderBlackjackPath;
    }

    public String getHelpSliderEuroRoulettePath() {
        return helpSliderEuroRoulettePath;
    }

    public void setHelpSliderEuroRoulettePath(String helpSliderEuroRoulettePath) {
        this.helpSliderEuroRoulettePath = helpSliderEuroRoulettePath;
    }

    public String getHelpSliderPerfectBlackJackProPath() {
        return helpSliderPerfectBlackJackProPath;
    }

    public void setHelpSliderPerfectBlackJackProPath(String helpSliderPerfectBlackJackProPath) {
        this.helpSliderPerfectBlackJackProPath = helpSliderPerfectBlackJackProPath;
    }

    public String getHelpSliderRoulettePath() {
        return helpSliderRoulettePath;
    }

    public void setHelpSliderRoulettePath(String helpSliderRoulettePath) {
        this.helpSliderRoulettePath = helpSliderRoulettePath;
    }

    public String getHelpSportsBettingGeneralRemarksPath() {
        return helpSportsBettingGeneralRemarksPath;
    }

    public void setHelpSportsBettingGeneralRemarksPath(String helpSportsBettingGeneralRemarksPath) {
        this.helpSportsBettingGeneralRemarksPath = helpSportsBettingGeneralRemarksPath;
    }

    public String getHelpSportsBettingSpecialRulesPath() {
        return helpSportsBettingSpecialRulesPath;
    }

    public void setHelpSportsBettingSpecialRulesPath(String helpSportsBettingSpecialRulesPath) {
        this.helpSportsBettingSpecialRulesPath = helpSportsBettingSpecialRulesPath;
    }

    /**
     * Returns whatever the matching setter last stored, or null before that.
     */
    public String getKycPath() {
        return kycPath;
    }

    public void setKycPath(String kycPath) {
        this.kycPath = kycPath;
    }

    public String getMyBonusesPath() {
        return myBonusesPath;
    }

    public void setMyBonusesPath(String myBonusesPath) {
        this.myBonusesPath = myBonusesPath;
    }

    public String getMyBonusHistoryPath() {
        return myBonusHistoryPath;
    }

    public void setMyBonusHistoryPath(String myBonusHistoryPath) {
        this.myBonusHistoryPath = myBonusHistoryPath;
    }

    public String getMyFreeSpinsPath() {
        return myFreeSpinsPath;
    }

    public void setMyFreeSpinsPath(String myFreeSpinsPath) {
        this.myFreeSpinsPath = myFreeSpinsPath;
    }

    public String getPostLoginPath() {
        return postLoginPath;
    }

    /**
     * Accepts null, which clears a previously stored path.
     */
    public void setPostLoginPath(String postLoginPath) {
        this.postLoginPath = postLoginPath;
    }

    public String getPromotionDetailPath() {
        return promotionDetailPath;
    }

    public void setPromotionDetailPath(String promotionDetailPath) {
        this.promotionDetailPath = promotionDetailPath;
    }

    public String getPromotionsPath() {
        return promotionsPath;
    }

    public void setPromotionsPath(String promotionsPath) {
        this.promotionsPath = promotionsPath;
    }

    public String getRegistrationPath() {
        return registrationPath;
    }

    public void setRegistrationPath(String registrationPath) {
        this.registrationPath = registrationPath;
    }

    public String getRegistrationBonusPath() {
        return registrationBonusPath;
    }

    public void setRegistrationBonusPath(String registrationBonusPath) {
        this.registrationBonusPath = registrationBonusPath;
    }

    public String getSelfExclusionPath() {
        return selfExclusionPath;
    }

    public void setSelfExclusionPath(String selfExclusionPath) {
        this.selfExclusionPath = selfExclusionPath;
    }

    public String getTransactionHistoryPath() {
        return transactionHistoryPath;
    }

    public void setTransactionHistoryPath(String transactionHistoryPath) {
        this.transactionHistoryPath = transactionHistoryPath;
    }

    /**
     * Returns whatever the matching setter last stored, or null before that.
     */
    public String getWorkflowPath() {
        return workflowPath;
    }

    public void setWorkflowPath(String workflowPath) {
        this.workflowPath = workflowPath;
    }

    public String getAccountVerificationPath() {
        return accountVerificationPath;
    }

    public void setAccountVerificationPath(String accountVerificationPath) {
        this.accountVerificationPath = accountVerificationPath;
    }

    /**
     * Returns whatever setMyInboxPath last stored, or null before that.
     */
    public String getMyInboxPath() {
        return myInboxPath;
    }

    public void setMyInboxPath(String myInboxPath) {
        this.myInboxPath = myInboxPath;
    }

    /**
     * The lowercase m after "get" mirrors the field name; this is the getter paired with
     * setmWebUrl, the setter SiblingsConfig calls.
     */
    public String getmWebUrl() {
        return mWebUrl;
    }

    /**
     * Replaces any earlier value outright; a later call from SiblingsConfig overwrites whatever
     * another writer stored.
     */
    public void setmWebUrl(String mWebUrl) {
        this.mWebUrl = mWebUrl;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes what later readers of
     * this getter see.
     */
    public List<String> getNotificationSensitivePages() {
        return mNotificationSensitivePages;
    }

    /**
     * Replaces the reference with the given list, null included; the list's elements are not
     * copied.
     */
    public void setNotificationSensitivePages(List<String> notificationSensitivePages) {
        mNotificationSensitivePages = notificationSensitivePages;
    }

    /**
     * Setter for the general sensitive-pages list; its name keeps the field's m prefix, unlike the
     * other two list setters.
     */
    public void setmSensitivePages(List<String> pages) {
        this.mSensitivePages = pages;
    }

    /**
     * Returns the same list reference that setmSensitivePages stored, or null if it was never
     * called.
     */
    public List<String> getmSensitivePages() {
        return mSensitivePages;
    }

    /**
     * Reads the list stored by setMiniGamesSensitivePages; no setter carries the SliderGame name,
     * so that differently named setter is the only way to fill this list.
     */
    public List<String> getSliderGameSensitivePages() {
        return mSliderGameSensitivePages;
    }

    /**
     * Writes the field read by getSliderGameSensitivePages, even though the setter and getter
     * names differ.
     */
    public void setMiniGamesSensitivePages(List<String> sliderGameSensitivePages) {
        mSliderGameSensitivePages = sliderGameSensitivePages;
    }

    /**
     * Also written by SiblingsConfig when the sibling data carries the "redirectOnGeoBlock" key.
     */
    public void setGeoBlockUrl(String geoBlockUrl) {
        this.geoBlockUrl = geoBlockUrl;
    }

    /**
     * Returns null until a geo-block URL has been set.
     */
    public String getGeoBlockUrl() {
        return geoBlockUrl;
    }

    /**
     * Returns the raw placeholder string as stored, or null before the setter runs.
     */
    public String getmTrackingPlaceholders() {
        return mTrackingPlaceholders;
    }

    public void setmTrackingPlaceholders(String trackingPlaceholders) {
        mTrackingPlaceholders = trackingPlaceholders;
    }

    /**
     * Returns 0 until setTrackerDecideValue is called.
     */
    public int getTrackerDecideValue() {
        return trackerDecideValue;
    }

    /**
     * Accepts any int, negative values included.
     */
    public void setTrackerDecideValue(int trackerDecideValue) {
        this.trackerDecideValue = trackerDecideValue;
    }

}
