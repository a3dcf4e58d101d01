/*
 * Reads every betting preference once, in the constructor, from the default SharedPreferences and
 * keeps them in fields. Getters return those fields and never read the preferences again, so a
 * change saved elsewhere shows only in a new instance. Currency, stakes and notification options
 * are final and have no setters; the other values each have a getter and setter pair.
 */
package com.dalmenia.betdroid_lib.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalmenia.betdroid_lib.betslip.Betting;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.settings.stakes.UserStakes;

/**
 * The user's betting settings as they stood when this object was made (the bet slip makes one per
 * session). Setters change this copy only; the settings screens store the preference themselves.
 * The values are read from the preferences under the keys that Prefs writes.
 */
public class BettingSettings {

    /**
     * Held as an enum but stored in the preferences as its ordinal int.
     */
    private Betting.OddsChangesAcceptance mOddsChangesAcceptance;
    private Betting.OddsFormat mOddsFormat;
    private boolean mShowAcceptAnyOddsChangingDialog;
    private boolean mShowAcceptHigherOddsChangingDialog;
    private boolean mSkipBetPlacementConfirmation;
    /**
     * An int, not a boolean, returned as stored.
     */
    private int mAcceptAnyPayouts;
    private boolean mShowPayoutConfirmWithdrawal;
    /**
     * Final with no setter, so a currency change needs a new instance.
     */
    private final String mUserCurrency;
    private final UserStakes mUserStakes;
    private final NotificationOptions mNotificationOptions;

    public BettingSettings(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The ordinal indexes values(), so reordering the enum constants changes what stored ints
        // mean, and an int outside the range throws ArrayIndexOutOfBoundsException here.
        mOddsChangesAcceptance = Betting.OddsChangesAcceptance.values()[prefs.getInt("odds_changes_acceptance",
                Betting.OddsChangesAcceptance.DO_NOT_ACCEPT.ordinal())];
        // The stored string is turned back into an enum by getOddsFormat; the default is the EU
        // format's own string.
        mOddsFormat = Betting.OddsFormat.getOddsFormat(prefs.getString("settings_oddisplay", Betting.OddsFormat.EU_ODDS.mBPosValue));
        // Both odds-change dialogs default to shown until the user turns them off.
        mShowAcceptAnyOddsChangingDialog = prefs.getBoolean("menu_settings_accept_any_odds_confirm", true);
        mShowAcceptHigherOddsChangingDialog = prefs.getBoolean("menu_settings_accept_higher_odds_confirm", true);
        // Stored under "hide_options_message" and defaulting to false, so confirmation is not
        // skipped unless set.
        mSkipBetPlacementConfirmation = prefs.getBoolean("hide_options_message", false);
        mAcceptAnyPayouts = prefs.getInt("isPayoutAcceptAnyChanges_v2", 0);
        mShowPayoutConfirmWithdrawal = prefs.getBoolean("isPayoutWithShowingConfirmPage", true);
        // The brand default currency is used only when no currency is stored; AppConfig must be
        // set up before this constructor runs.
        mUserCurrency = prefs.getString("usercurrency", AppConfig.instance().getBetSlipConfig().getDefaultCurrency());
        // Stakes and notification options read their own state from the context now, as part of
        // the same snapshot.
        mUserStakes = new UserStakes(context);
        mNotificationOptions = new NotificationOptions(context);
    }

    public Betting.OddsChangesAcceptance getOddsChangesAcceptance() {
        return mOddsChangesAcceptance;
    }

    public void setOddsChangesAcceptance(Betting.OddsChangesAcceptance acceptance) {
        mOddsChangesAcceptance = acceptance;
    }

    public Betting.OddsFormat getOddsFormat() {
        return mOddsFormat;
    }

    public void setOddsFormat(Betting.OddsFormat format) {
        mOddsFormat = format;
    }

    public boolean showAcceptAnyOddsChangingDialog() {
        return mShowAcceptAnyOddsChangingDialog;
    }

    public void setShowAcceptAnyOddsChangingDialog(boolean show) {
        mShowAcceptAnyOddsChangingDialog = show;
    }

    public boolean showAcceptHigherOddsChangingDialog() {
        return mShowAcceptHigherOddsChangingDialog;
    }

    public void setShowAcceptHigherOddsChangingDialog(boolean show) {
        mShowAcceptHigherOddsChangingDialog = show;
    }

    public boolean skipBetPlacementOptions() {
        return mSkipBetPlacementConfirmation;
    }

    public void setSkipBetPlacementConfirmation(boolean skip) {
        mSkipBetPlacementConfirmation = skip;
    }

    /**
     * Returns the raw int despite the "is" name, 0 unless the preference was stored.
     */
    public int isAcceptAnyPayouts() {
        return mAcceptAnyPayouts;
    }

    public void setAcceptAnyPayouts(int acceptAnyPayouts) {
        mAcceptAnyPayouts = acceptAnyPayouts;
    }

    public boolean isShowPayoutConfirmWithdrawal() {
        return mShowPayoutConfirmWithdrawal;
    }

    public void setShowPayoutConfirmWithdrawal(boolean show) {
        mShowPayoutConfirmWithdrawal = show;
    }

    public String getUserCurrency() {
        return mUserCurrency;
    }

    public UserStakes getUserStakes() {
        return mUserStakes;
    }

    public NotificationOptions getNotificationOptions() {
        return mNotificationOptions;
    }

    /**
     * Early payout (cash out) is part of this app: My Bets offers it and the hub sends its updates.
     * No brand setting turns it off.
     */
    public boolean isEarlyPayoutFeatureEnabled() {
        // A constant, unaffected by any preference or setter in this class.
        return true;
    }
}
