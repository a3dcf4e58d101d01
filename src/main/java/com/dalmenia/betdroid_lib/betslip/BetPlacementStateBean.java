/*
 * Holds the betting state of the slip in plain fields: currency, odds format, odds-change
 * acceptance, tax display, slip mode, and flags such as free-bet, protector, slip validity, locked
 * bets and changed odds. Values stay at Java defaults (false, 0, null) until a setter runs;
 * nothing here is derived or validated.
 */
package com.dalmenia.betdroid_lib.betslip;

public class BetPlacementStateBean {

    private boolean mProtected;
    private String mCurrency;
    private String mOddsType;
    /**
     * Null until setOddsAcceptance is called; no default acceptance is chosen here.
     */
    private Betting.OddsChangesAcceptance mOddsAcceptance;
    private boolean mShowTaxation;
    private double mTaxRate;
    private Betting.BetSlipMode mBetSlipMode;
    private boolean mLoggedIn;
    private boolean mFreeBetMode;

    private boolean mBetProtectorMode;
    private boolean mBetSlipValid;
    private boolean mMainStakeDefined;
    private boolean mOddsChanged;

    private int currentListSize;
    private boolean mShowOptionsHeader;
    private int mListIndex;
    private int mMainBetsCount;
    private int mLiveBetsCount;
    private int mCheckedBetsCount;
    private int mLockedBetsCount;
    private int mCheckedLiveBetsCount;
    private boolean mHasCheckedLiveBet;
    private boolean mHasLockedBet;
    private int mCheckedMainBetsCount;
    private String mBettingOptionsTitle;
    private int mSystemIndex;
    private boolean mProtektorEnabled;
    private double mStake;

    public Betting.BetSlipMode getBetSlipMode() {
        return mBetSlipMode;
    }

    public Betting.OddsChangesAcceptance getOddsAcceptance() {
        return mOddsAcceptance;
    }

    public String getOddsType() {
        return mOddsType;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public boolean isProtected() {
        return mProtected;
    }

    public boolean isFreeBetMode() {
        return mFreeBetMode;
    }

    /**
     * Reads mShowTaxation; the user-tax and taxation names refer to the same flag, which
     * setShowUserTax writes.
     */
    public boolean isShowUserTax() {
        return mShowTaxation;
    }

    public boolean isBetProtectorMode() {
        return mBetProtectorMode;
    }

    public boolean isBetSlipValid() {
        return mBetSlipValid;
    }

    /**
     * Returns this, as do the other setters down to setBetSlipValid, so several values can be set
     * in one chained expression.
     */
    public BetPlacementStateBean setBetSlipMode(Betting.BetSlipMode betSlipMode) {
        mBetSlipMode = betSlipMode;
        return this;
    }

    public BetPlacementStateBean setOddsAcceptance(Betting.OddsChangesAcceptance oddsAcceptance) {
        this.mOddsAcceptance = oddsAcceptance;
        return this;
    }

    public BetPlacementStateBean setOddsType(String oddsType) {
        this.mOddsType = oddsType;
        return this;
    }

    public BetPlacementStateBean setCurrency(String currency) {
        this.mCurrency = currency;
        return this;
    }

    public BetPlacementStateBean setShowUserTax(boolean showTaxation) {
        this.mShowTaxation = showTaxation;
        return this;
    }

    public BetPlacementStateBean setProtected(boolean aProtected) {
        this.mProtected = aProtected;
        return this;
    }

    public BetPlacementStateBean setFreeBetMode(boolean freeBetMode) {
        this.mFreeBetMode = freeBetMode;
        return this;
    }

    public BetPlacementStateBean setBetProtectorMode(boolean betProtectorMode) {
        this.mBetProtectorMode = betProtectorMode;
        return this;
    }

    public BetPlacementStateBean setBetSlipValid(boolean betSlipValid) {
        this.mBetSlipValid = betSlipValid;
        return this;
    }

    public boolean isHasLockedBet() {
        return mHasLockedBet;
    }

    /**
     * Returns void, unlike the setters above, so it cannot be part of a chained call and must be
     * called on its own.
     */
    public void setHasLockedBet(boolean mHasLockedBet) {
        this.mHasLockedBet = mHasLockedBet;
    }

    public boolean isOddsChanged() {
        return mOddsChanged;
    }

    /**
     * Stores the flag only; nothing in this class compares odds to set it.
     */
    public void setOddsChanged(boolean oddsChanged) {
        this.mOddsChanged = oddsChanged;
    }
}
