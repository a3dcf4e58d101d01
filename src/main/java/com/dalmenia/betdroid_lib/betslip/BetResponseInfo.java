/*
 * Mutable per-selection result of a bet placement, filled field by field through setters.
 * BetPlacementResponse creates one per request item and copies ids, names, odds, live flag and
 * stake into it, and updateBetOdd later rewrites the odds by result id. The error message and
 * checked flag are not set there and stay null and false until other callers set them.
 */
package com.dalmenia.betdroid_lib.betslip;

import com.dalmenia.betdroid_lib.betslip.listitem.BetInfo;

public class BetResponseInfo implements BetInfo {
    private long mSportID;
    private String mEventName;
    private String mMarketName;
    private String mOptionName;
    private long mResultID;
    private long mEventID;
    private long mMarketID;
    private long mLeagueID;
    private long mLeagueGroupID;
    private double mOdds;
    private boolean mLive;
    private String mErrorMessage;
    /**
     * Stake of this single selection; in SYSTEM mode it is the per-bet stake, not the response's
     * total.
     */
    private double mStake;
    private boolean mChecked = false;

    @Override
    public double getStake() {
        return mStake;
    }

    public void setStake(double mStake) {
        this.mStake = mStake;
    }

    @Override
    public long getEventID() {
        return mEventID;
    }

    public void setEventID(long mEventID) {
        this.mEventID = mEventID;
    }

    @Override
    public long getMarketID() {
        return mMarketID;
    }

    public void setMarketID(long mMarketID) {
        this.mMarketID = mMarketID;
    }

    @Override
    public long getLeagueID() {
        return mLeagueID;
    }

    public void setLeagueID(long mLeagueID) {
        this.mLeagueID = mLeagueID;
    }

    @Override
    public long getLeagueGroupID() {
        return mLeagueGroupID;
    }

    public void setLeagueGroupID(long leagueGroupID) {
        this.mLeagueGroupID = leagueGroupID;
    }

    public long getSportID() {
        return mSportID;
    }

    public void setSportID(long mSportID) {
        this.mSportID = mSportID;
    }

    @Override
    public long getResultID() {
        return mResultID;
    }

    /**
     * Writes mResultID, the value getResultID returns and updateBetOdd matches against.
     */
    public void setResultId(long mResultId) {
        this.mResultID = mResultId;
    }

    @Override
    public double getOdds() {
        return mOdds;
    }

    public void setOdds(double mOdds) {
        this.mOdds = mOdds;
    }

    @Override
    public boolean isLive() {
        return mLive;
    }

    public void setLive(boolean mLive) {
        this.mLive = mLive;
    }

    public String getEventName() {
        return mEventName;
    }

    public void setEventName(String mEventName) {
        this.mEventName = mEventName;
    }

    public String getMarketName() {
        return mMarketName;
    }

    public void setMarketName(String mMarketName) {
        this.mMarketName = mMarketName;
    }

    public String getOptionName() {
        return mOptionName;
    }

    public void setOptionName(String mOptionName) {
        this.mOptionName = mOptionName;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String mErrorMessage) {
        this.mErrorMessage = mErrorMessage;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean in) {
        mChecked = in;
    }
}
