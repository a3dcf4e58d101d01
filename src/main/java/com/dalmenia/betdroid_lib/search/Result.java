/*
 * Wraps one bettable option. An immutable Info built through InfoBuilder holds the feed data,
 * while Result adds the owning market and mutable state: a real market id, a real-market lock and
 * a removed flag. The event, league and sport getters walk from Result to Game to Event and give
 * null or false when the market or event is missing. isOnline combines the option's, the real
 * market's and the market's state, and Game.isAllResultsLocked relies on it. Ordering, equality
 * and hash all use the option id alone.
 */
package com.dalmenia.betdroid_lib.search;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.util.OddsFormatter;

/**
 * A result (option) of a market: its name, odds in the three formats and the signature the bet
 * placement sends back. The option data itself is an immutable Info.
 */
public class Result implements Comparable<Result> {

    /** The option data as the content API sends it. */
    public static class Info {
        /**
         * The fields are final and set once from the builder, so a changed option is applied by
         * replacing the whole Info through setInfo.
         */
        public final long id;
        public final Long gameId;
        public final Boolean online;
        public final String name;
        public final String shortName;
        public final String name1X2;
        public final String signature;
        public final String euOdds;
        public final String usOdds;
        public final String ukOdds;

        Info(InfoBuilder b) {
            id = b.id;
            gameId = b.gameId;
            online = b.online;
            name = b.name;
            shortName = b.shortName;
            name1X2 = b.name1X2;
            signature = b.signature;
            euOdds = b.euOdds;
            usOdds = b.usOdds;
            ukOdds = b.ukOdds;
        }
    }

    public static class InfoBuilder {
        /**
         * The id stays 0 unless set; the other fields stay null.
         */
        private long id;
        private Long gameId;
        private Boolean online;
        private String name;
        private String shortName;
        private String name1X2;
        private String signature;
        private String euOdds;
        private String usOdds;
        private String ukOdds;

        public InfoBuilder id(long id) { this.id = id; return this; }
        /**
         * Accepts any Number and stores it as a Long: an Integer 42 becomes 42L, and null stays
         * null.
         */
        public InfoBuilder gameId(Number gameId) { this.gameId = gameId != null ? gameId.longValue() : null; return this; }
        public InfoBuilder online(Boolean online) { this.online = online; return this; }
        public InfoBuilder name(String name) { this.name = name; return this; }
        public InfoBuilder shortName(String shortName) { this.shortName = shortName; return this; }
        public InfoBuilder name1X2(String name1X2) { this.name1X2 = name1X2; return this; }
        public InfoBuilder signature(String signature) { this.signature = signature; return this; }
        public InfoBuilder euOdds(String odds) { this.euOdds = odds; return this; }
        public InfoBuilder usOdds(String odds) { this.usOdds = odds; return this; }
        public InfoBuilder ukOdds(String odds) { this.ukOdds = odds; return this; }

        public Info build() {
            return new Info(this);
        }
    }

    private Info mInfo;
    private final Game mMarket;
    private Long mRealMarketId;
    private boolean mRealMarketLocked;
    private boolean mRemoved;
    private Long mOriginalEventId;

    public Result(Info info, Game market) {
        mInfo = info;
        mMarket = market;
        // A result from a virtual market keeps the gameId of its real market; otherwise it uses
        // the market's id as it is at this moment. For example, gameId 11 in market 20 gives 11,
        // and no gameId gives 20. A market whose id is still null leaves this null.
        mRealMarketId = info.gameId != null ? info.gameId : (market != null ? market.getId() : null);
    }

    /**
     * Copies the state but takes the new market. Info is shared by reference, and its fields are
     * final.
     */
    Result(Result r, Game market) {
        mInfo = r.mInfo;
        mMarket = market;
        mRealMarketId = r.mRealMarketId;
        mRealMarketLocked = r.mRealMarketLocked;
        mRemoved = r.mRemoved;
        mOriginalEventId = r.mOriginalEventId;
    }

    public Info getInfo() { return mInfo; }
    public void setInfo(Info info) { mInfo = info; }
    public Game getMarket() { return mMarket; }
    public long getId() { return mInfo.id; }
    public Long getOptionID() { return mInfo.id; }
    public String getName() { return mInfo.name; }
    public String getOptionName() { return mInfo.name; }
    public String getShortName() { return mInfo.shortName; }
    /** The text an odds cell shows: the name, or the short name when the name is empty. */
    public String getScreenName() { return mInfo.name != null && !mInfo.name.isEmpty() ? mInfo.name : mInfo.shortName; }
    public String getName1X2() { return mInfo.name1X2; }
    public String getSignature() { return mInfo.signature; }
    public Long getRealMarketId() { return mRealMarketId; }
    /**
     * A null Integer clears the real market id, while the int overload always sets one.
     */
    public void setRealMarketId(Integer id) { mRealMarketId = id != null ? id.longValue() : null; }
    public void setRealMarketId(int id) { mRealMarketId = (long) id; }
    public void setRealMarketLocked(boolean locked) { mRealMarketLocked = locked; }
    public boolean isRemoved() { return mRemoved; }
    public void setRemoved(boolean removed) { mRemoved = removed; }

    /** Bets are taken while the option, its real market and its market are online. */
    public boolean isOnline() {
        // A null online flag on the option or the market counts as online; only FALSE or the
        // real-market lock closes it. A result without a market is judged by its own flag and the
        // lock alone.
        return !Boolean.FALSE.equals(mInfo.online) && !mRealMarketLocked
                && (mMarket == null || !Boolean.FALSE.equals(mMarket.isOnline()));
    }

    /** Decimal odds; 0 when the feed gave none. */
    public double getOdds() {
        // Parses the decimal string: "1.85" gives 1.85, while a null or unparsable string gives 0.
        try {
            return mInfo.euOdds != null ? Double.parseDouble(mInfo.euOdds) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getOddsString() { return mInfo.euOdds; }
    public String getFractionalOdds() { return mInfo.ukOdds; }
    public String getUsOdds() { return mInfo.usOdds; }

    /** The odds in the user's odds format. */
    public String getFormattedOdds() {
        // Formats from the parsed decimal value, so a result without decimal odds is formatted
        // from 0.
        return OddsFormatter.formatOdds(BetdroidApplication.instance(), getOdds());
    }

    public Event getEvent() { return mMarket != null ? mMarket.getEvent() : null; }
    public Long getEventID() { return getEvent() != null ? getEvent().getId() : null; }
    public String getEventName() { return getEvent() != null ? getEvent().getName() : null; }

    /** The event a redirected market belongs to, else the market's own. */
    public Long getOriginalEventId() {
        // A value set on the result wins over the market's. The market's value in turn falls back
        // to its event id.
        return mOriginalEventId != null ? mOriginalEventId : (mMarket != null ? mMarket.getOriginalEventId() : null);
    }

    public void setOriginalEventId(Long id) { mOriginalEventId = id; }
    public String getMarketName() { return mMarket != null ? mMarket.getName() : null; }
    public ComboRestriction getComboRestriction() { return mMarket != null ? mMarket.getComboRestriction() : null; }
    public Long getLeagueID() { return getEvent() != null ? getEvent().getLeagueId() : null; }
    public Long getLeagueGroupID() { return getEvent() != null ? getEvent().getLeagueGroupId() : null; }
    public String getLeagueName() { return getEvent() != null ? getEvent().getLeagueName() : null; }
    public Long getSportID() { return getEvent() != null ? getEvent().getSportId() : null; }
    public String getSportName() { return getEvent() != null ? getEvent().getSportName() : null; }
    /**
     * Returns a Boolean that is never null: no event gives false.
     */
    public Boolean isLive() { return getEvent() != null && getEvent().isLive(); }
    public boolean isFinished() { return getEvent() != null && getEvent().isFinished(); }

    @Override
    public int compareTo(Result another) {
        // Sorts ascending by option id, in line with equals and hashCode, which also use only the
        // id.
        return Long.compare(getId(), another.getId());
    }

    @Override
    public boolean equals(Object o) {
        // Two results with the same option id are equal even when they belong to different
        // markets.
        return o instanceof Result && ((Result) o).getId() == getId();
    }

    @Override
    public int hashCode() {
        return Long.valueOf(getId()).hashCode();
    }
}
