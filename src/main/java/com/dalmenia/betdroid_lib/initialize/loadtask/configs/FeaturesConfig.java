/*
 * Holds feature switches, counts, timeouts, a favorites list, a migration timestamp and a
 * registration date as one mutable settings object that other code fills through setters and reads
 * through getters. Every field is volatile, so a value written on one thread is seen by later
 * reads on another. Nothing groups the writes, so a reader that runs while several setters are
 * being applied may see some new values beside old ones. Only setEnableLiveAlerts does more than
 * store its argument, since it also passes the value on to Prefs. Until a setter runs, flags read
 * false, numbers 0 and the date null.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

import com.dalmenia.betdroid_lib.Prefs;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public class FeaturesConfig {


	/**
	 * Starts at 0 until setCountTeasers runs; the setter stores any int, negatives included, and
	 * does not check it against enableTeasers.
	 */
	private volatile int countTeasers;

	private volatile boolean enableAutoLogin;

	/**
	 * This getter and setter sit above their field, enableTouchIdPopUp, which is declared further
	 * down; they keep no link to enableTouchID.
	 */
	public boolean isEnableTouchIdPopUp() {
		return enableTouchIdPopUp;
	}

	public void setEnableTouchIdPopUp(boolean enableTouchIdPopUp) {
		this.enableTouchIdPopUp = enableTouchIdPopUp;
	}

	private volatile boolean enableTouchIdPopUp;
	private volatile boolean enableCoupons;
	private volatile boolean enableDOBLogin;
	private volatile boolean enableFreeBets;
	private volatile boolean enableFTDRedirect;
	private volatile boolean enableLiveAlerts;
	private volatile boolean enableMaxStake;
	private volatile boolean enableMoreAppsLink;
	private volatile boolean enableMultiSingle;
	private volatile boolean enableMyBonuses;
	private volatile boolean enableMyPromotions;
	private volatile boolean enableProtector;
	private volatile boolean enableTeasers;
	private volatile boolean enableTimeInfo;
	private volatile boolean enableDepositCTA;
	private volatile boolean enableTouchID;
	private volatile boolean enableUserIDEmailLogin;
	/**
	 * Volatile covers only the reference, so swapping in a new list is seen by other threads, but
	 * the ArrayList itself is not synchronized and concurrent changes to its contents are not
	 * guarded here. It starts as an empty list rather than null.
	 */
	private volatile ArrayList<String> favorites = new ArrayList<String>();

	/**
	 * The AtomicLong starts at 0, so getMigrationDate returns 0 until a date is set, and the
	 * 64-bit value is always read and written as a whole.
	 */
	private volatile AtomicLong migrationDate = new AtomicLong(0);

	private volatile boolean enableFreeSpins;
	private volatile boolean displayLoginDuration;
	/**
	 * Null until set; the getter hands back the same Date object held here, so changing that
	 * object also changes the stored value.
	 */
	private volatile Date verifyMyAccountRegistrationDate;
	private volatile boolean enableNewKeepMeLoggedIn;

	private volatile boolean enableMigration;
	/**
	 * The four timeouts are plain ints with no unit or range checks, and each starts at 0; nothing
	 * here keeps idleTimeoutWarnBefore below idleTimeout.
	 */
	private volatile int idleTimeout;
	private volatile int idleTimeoutWarnBefore;
	private volatile int sessionTimeout;
	private volatile int autoClearCredentialsTimeout;

	public int getCountTeasers() {
		return countTeasers;
	}

	public void setCountTeasers(int countTeasers) {
		this.countTeasers = countTeasers;
	}

	public boolean isEnableAutoLogin() {
		return enableAutoLogin;
	}

	public void setEnableAutoLogin(boolean enableAutoLogin) {
		this.enableAutoLogin = enableAutoLogin;
	}

	public boolean isEnableCoupons() {
		return enableCoupons;
	}

	public void setEnableCoupons(boolean enableCoupons) {
		this.enableCoupons = enableCoupons;
	}

	public boolean isEnableDepositCTA() {
		return enableDepositCTA;
	}

	public void setEnableDepositCTA(boolean enableDepositCTA) {
		this.enableDepositCTA = enableDepositCTA;
	}

	public boolean isEnableDOBLogin() {
		return enableDOBLogin;
	}

	public void setEnableDOBLogin(boolean enableDOBLogin) {
		this.enableDOBLogin = enableDOBLogin;
	}

	public boolean isEnableFreeBets() {
		return enableFreeBets;
	}

	public void setEnableFreeBets(boolean enableFreeBets) {
		this.enableFreeBets = enableFreeBets;
	}

	public boolean isEnableFTDRedirect() {
		return enableFTDRedirect;
	}

	public void setEnableFTDRedirect(boolean enableFTDRedirect) {
		this.enableFTDRedirect = enableFTDRedirect;
	}

	public boolean isEnableLiveAlerts() {
		return enableLiveAlerts;
	}

	/**
	 * Writes the field first and then forwards the same value to Prefs.setLiveAlertEnabled, which
	 * makes this the one setter here that reaches outside the object.
	 */
	public void setEnableLiveAlerts(boolean enableLiveAlerts) {
		this.enableLiveAlerts = enableLiveAlerts;
		Prefs.setLiveAlertEnabled(enableLiveAlerts);
	}

	public boolean isEnableMaxStake() {
		return enableMaxStake;
	}

	public void setEnableMaxStake(boolean enableMaxStake) {
		this.enableMaxStake = enableMaxStake;
	}

	public boolean isEnableMoreAppsLink() {
		return enableMoreAppsLink;
	}

	public void setEnableMoreAppsLink(boolean enableMoreAppsLink) {
		this.enableMoreAppsLink = enableMoreAppsLink;
	}

	public boolean isEnableMultiSingle() {
		return enableMultiSingle;
	}

	public void setEnableMultiSingle(boolean enableMultiSingle) {
		this.enableMultiSingle = enableMultiSingle;
	}

	public boolean isEnableMyBonuses() {
		return enableMyBonuses;
	}

	public void setEnableMyBonuses(boolean enableMyBonuses) {
		this.enableMyBonuses = enableMyBonuses;
	}

	public boolean isEnableMyPromotions() {
		return enableMyPromotions;
	}

	public void setEnableMyPromotions(boolean enableMyPromotions) {
		this.enableMyPromotions = enableMyPromotions;
	}

	public boolean isEnableProtector() {
		return enableProtector;
	}

	public void setEnableProtector(boolean enableProtector) {
		this.enableProtector = enableProtector;
	}

	public boolean isEnableTeasers() {
		return enableTeasers;
	}

	public void setEnableTeasers(boolean enableTeasers) {
		this.enableTeasers = enableTeasers;
	}

	public boolean isEnableTimeInfo() {
		return enableTimeInfo;
	}

	public void setEnableTimeInfo(boolean enableTimeInfo) {
		this.enableTimeInfo = enableTimeInfo;
	}

	public boolean isEnableTouchID() {
		return enableTouchID;
	}

	public void setEnableTouchID(boolean enableTouchID) {
		this.enableTouchID = enableTouchID;
	}

	public boolean isEnableUserIDEmailLogin() {return enableUserIDEmailLogin;}

	public void setEnableUserIDEmailLogin(boolean enableUserIDEmailLogin) {
		this.enableUserIDEmailLogin = enableUserIDEmailLogin;
	}

	/**
	 * Returns the stored list itself, so a caller that modifies it changes this config's favorites
	 * directly.
	 */
	public ArrayList<String> getFavorites() {
		return favorites;
	}

	/**
	 * Stores the given reference as it is: passing null makes getFavorites return null, and later
	 * changes the caller makes to that list show up here.
	 */
	public void setFavorites(ArrayList<String> favorites) {
		this.favorites = favorites;
	}

	public long getMigrationDate() { return migrationDate.get(); }

	/**
	 * Overwrites the value without comparing it to the earlier one, so a later call with a smaller
	 * number replaces a larger one.
	 */
	public void setMigrationDate(long date) { migrationDate.set(date); }

	public boolean isEnableFreeSpins() { return enableFreeSpins; }

	public void setEnableFreeSpins(boolean enableFreeSpins) {
		this.enableFreeSpins = enableFreeSpins;
	}

	public boolean isDisplayLoginDuration() {
		return displayLoginDuration;
	}

	public void setDisplayLoginDuration(boolean displayLoginDuration) {
		this.displayLoginDuration = displayLoginDuration;
	}

	public Date getVerifyMyAccountRegistrationDate() {
		return verifyMyAccountRegistrationDate;
	}

	public void setVerifyMyAccountRegistrationDate(Date verifyMyAccountRegistrationDate) {
		this.verifyMyAccountRegistrationDate = verifyMyAccountRegistrationDate;
	}

	public void setEnableNewKeepMeLoggedIn(boolean enableNewKeepMeLoggedIn) {
		this.enableNewKeepMeLoggedIn = enableNewKeepMeLoggedIn;
	}

	public boolean isEnableNewKeepMeLoggedIn() {
		return enableNewKeepMeLoggedIn;
	}

	public int getIdleTimeout() {
		return idleTimeout;
	}

	public void setIdleTimeout(int idleTimeout) {
		this.idleTimeout = idleTimeout;
	}

	public int getIdleTimeoutWarnBefore() {
		return idleTimeoutWarnBefore;
	}

	public void setIdleTimeoutWarnBefore(int idleTimeoutWarnBefore) {
		this.idleTimeoutWarnBefore = idleTimeoutWarnBefore;
	}

	public int getSessionTimeout() {
		return sessionTimeout;
	}

	public void setSessionTimeout(int sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

	public int getAutoClearCredentialsTimeout() {
		return autoClearCredentialsTimeout;
	}

	public void setAutoClearCredentialsTimeout(int autoClearCredentialsTimeout) {
		this.autoClearCredentialsTimeout = autoClearCredentialsTimeout;
	}

	public boolean isEnableMigration() {
		return enableMigration;
	}

	public void setEnableMigration(boolean enableMigration) {
		this.enableMigration = enableMigration;
	}
}
