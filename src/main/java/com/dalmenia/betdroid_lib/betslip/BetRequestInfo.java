/*
 * Describes one selection of a bet request as an immutable value: sport, league, league group,
 * event, market and result ids, odds and their display string, stake, live flag, signature and
 * global id strings, and display names. Instances are made only through the nested Builder, which
 * collects values in mutable fields and passes itself to the private constructor in build(). The
 * BetInfo getters expose identity and pricing, and BetPlacementResponse copies many of these
 * values into one BetResponseInfo per request item.
 */
package com.dalmenia.betdroid_lib.betslip;

import com.dalmenia.betdroid_lib.betslip.listitem.BetInfo;

public class BetRequestInfo implements BetInfo {
    /**
     * All fields are final, so a request cannot change after build, unlike the mutable
     * BetResponseInfo made from it.
     */
    private final long mSportID;
    private final String sportName;
    private final long mLeagueID;
    private final long mLeagueGroupID;
    private final long mEventID;
    private final long mMarketID;
    private final long mResultID;
    private final double mOdds;
    private final double mStake;
    private final boolean mLive;
    private final String mOddsString;
    private final String resultSignature;
    private final String globalIDString;
    private final String eventName;
    private final String marketName;
    private final String optionName;

    /**
     * Copies each builder field once; later builder changes do not reach an instance already
     * built, because every field is a primitive or a String reference.
     */
    private BetRequestInfo(Builder builder) {
        mSportID = builder.sportID;
        sportName = builder.sportName;
        mLeagueID = builder.leagueID;
        mLeagueGroupID = builder.leagueGroupID;
        mEventID = builder.eventID;
        mMarketID = builder.marketID;
        mResultID = builder.resultID;
        mOdds = builder.odds;
        mStake = builder.stake;
        mLive = builder.live;
        mOddsString = builder.oddsString;
        resultSignature = builder.resultSignature;
        globalIDString = builder.globalIDString;
        eventName = builder.eventName;
        marketName = builder.marketName;
        optionName = builder.optionName;
    }

    @Override
    public boolean isLive() {
        return mLive;
    }

    @Override
    public long getResultID() {
        return mResultID;
    }

    @Override
    public long getMarketID() {
        return mMarketID;
    }

    @Override
    public long getEventID() {
        return mEventID;
    }

    @Override
    public long getLeagueID() {
        return mLeagueID;
    }

    @Override
    public long getLeagueGroupID() {
        return mLeagueGroupID;
    }

    @Override
    public double getOdds() {
        return mOdds;
    }

    /**
     * Per-selection stake as given to the builder, or 0 when stake() was never called.
     */
    @Override
    public double getStake() {
        return mStake;
    }

    public long getSportID() {
        return mSportID;
    }

    public String getSportName() {
        return sportName;
    }

    public String getOddsString() {
        return mOddsString;
    }

    public String getResultSignature() {
        return resultSignature;
    }

    public String getGlobalIDString() {
        return globalIDString;
    }

    public String getEventName() {
        return eventName;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getOptionName() {
        return optionName;
    }

    /**
     * Package-private, so only code in the betslip package can build requests. Any field left
     * unset keeps its Java default: 0 for ids and amounts, false for live, null for strings; no
     * field is required or checked.
     */
    static class Builder {
        private long sportID;
        private String sportName;
        private long leagueID;
        private long leagueGroupID;
        private long eventID;
        private long marketID;
        private long resultID;
        private double odds;
        private double stake;
        private boolean live;
        private String oddsString;
        private String resultSignature;
        private String globalIDString;
        private String eventName;
        private String marketName;
        private String optionName;

        /**
         * Each call returns a new instance from the current values, so one builder can produce
         * several requests that differ by setter calls made in between.
         */
        public BetRequestInfo build() {
            return new BetRequestInfo(this);
        }

        public Builder sportID(long sportID) {
            this.sportID = sportID;
            return this;
        }

        public Builder sportName(String sportName) {
            this.sportName = sportName;
            return this;
        }

        public Builder leagueID(long leagueID) {
            this.leagueID = leagueID;
            return this;
        }

        public Builder leagueGroupId(long leagueGroupID) {
            this.leagueGroupID = leagueGroupID;
            return this;
        }

        public Builder eventID(long eventID) {
            this.eventID = eventID;
            return this;
        }

        public Builder marketID(long marketID) {
            this.marketID = marketID;
            return this;
        }

        public Builder resultID(long resultID) {
            this.resultID = resultID;
            return this;
        }

        /**
         * Numeric odds; oddsString is set separately and is not derived from this value, so
         * nothing here keeps the two in step.
         */
        public Builder odds(double odds) {
            this.odds = odds;
            return this;
        }

        public Builder stake(double stake) {
            this.stake = stake;
            return this;
        }

        public Builder live(boolean live) {
            this.live = live;
            return this;
        }

        public Builder oddsString(String oddsString) {
            this.oddsString = oddsString;
            return this;
        }

        public Builder resultSignature(String resultSignature) {
            this.resultSignature = resultSignature;
            return this;
        }

        public Builder globalIDString(String globalIDString) {
            this.globalIDString = globalIDString;
            return this;
        }

        public Builder eventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder marketName(String marketName) {
            this.marketName = marketName;
            return this;
        }

        public Builder optionName(String optionName) {
            this.optionName = optionName;
            return this;
        }
    }
}
