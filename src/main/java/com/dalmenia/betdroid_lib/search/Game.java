/*
 * Models one betting market of an event and the results offered in it. It answers which results
 * are visible, which group tabs list the market and whether anything in it can still be bet on.
 * Removal is a flag rather than a deletion, so getVisibleListResults and isAllResultsLocked filter
 * on it. In a virtual market each Result carries the id of the real market it came from, and
 * setResultsRemoved uses that id to hide every result of one real market at once. The
 * package-private copy constructor rebuilds the results against the copy.
 */
package com.dalmenia.betdroid_lib.search;

import java.util.ArrayList;
import java.util.List;

/**
 * A market of an event with its results (options). A virtual market holds results of other,
 * real markets; each result keeps its real market id.
 */
public class Game {

    /** A market group that lists this market. */
    public static class MarketGroupOwner {
        private final long mId;
        private final String mName;
        private final long mSortId;

        public MarketGroupOwner(long id, String name, long sortId, long parentId, long subGroupId) {
            mId = id;
            mName = name;
            mSortId = sortId;
        }

        public long getId() { return mId; }
        public String getName() { return mName; }
        public long getSortId() { return mSortId; }
    }

    private final Event mEvent;
    private Long mId;
    private String mName;
    /**
     * Starts online, so a market counts as open until told otherwise. A null value also counts as
     * open in isAllResultsLocked, which only closes on an explicit FALSE.
     */
    private Boolean mOnline = Boolean.TRUE;
    private boolean mRemoved;
    private Long mMarketGroupId;
    private String mMarketGroupName;
    private Integer mMarketTemplateId;
    private Boolean m23Way;
    private Boolean mWinning;
    private Boolean mExtendedOffer;
    private Long mOriginalEventId;
    private ComboRestriction mComboRestriction;
    /**
     * Groups that list the market besides its primary group id; isInGroup checks both.
     */
    private List<MarketGroupOwner> mMarketGroups = new ArrayList<>();
    private final List<Result> mResults = new ArrayList<>();

    public Game(Event event) {
        mEvent = event;
    }

    /** A copy of the market and its results for the given (copied) event. */
    Game(Game g, Event event) {
        mEvent = event;
        mId = g.mId;
        mName = g.mName;
        mOnline = g.mOnline;
        mRemoved = g.mRemoved;
        mMarketGroupId = g.mMarketGroupId;
        mMarketGroupName = g.mMarketGroupName;
        mMarketTemplateId = g.mMarketTemplateId;
        m23Way = g.m23Way;
        mWinning = g.mWinning;
        mExtendedOffer = g.mExtendedOffer;
        mOriginalEventId = g.mOriginalEventId;
        mComboRestriction = g.mComboRestriction;
        // The owner list is shared with the source market. Each result, by contrast, is copied
        // with this market as its owner, so its event getters reach the copied event.
        mMarketGroups = g.mMarketGroups;
        for (Result r : g.mResults) {
            mResults.add(new Result(r, this));
        }
    }

    public Event getEvent() { return mEvent; }
    public Long getId() { return mId; }
    public void setId(long id) { mId = id; }
    public String getName() { return mName; }
    public void setName(String name) { mName = name; }
    public Boolean isOnline() { return mOnline; }
    public void setOnline(Boolean online) { mOnline = online; }
    public boolean isRemoved() { return mRemoved; }
    public void setRemoved(boolean removed) { mRemoved = removed; }
    public Long getMarketGroupID() { return mMarketGroupId; }
    public void setMarketGroupID(long id) { mMarketGroupId = id; }
    public void setMarketGroupName(String name) { mMarketGroupName = name; }
    public Integer getMarketTemplateId() { return mMarketTemplateId; }
    public void setMarketTemplateId(Integer id) { mMarketTemplateId = id; }
    public Boolean is23Way() { return m23Way; }
    public void set23Way(Boolean is23Way) { m23Way = is23Way; }
    public void setWinning(Boolean winning) { mWinning = winning; }
    public void setExtendedOffer(Boolean extended) { mExtendedOffer = extended; }
    /** The event a redirected real market belongs to; the market's own event otherwise. */
    public Long getOriginalEventId() { return mOriginalEventId != null ? mOriginalEventId : (mEvent != null ? mEvent.getId() : null); }
    public void setOriginalEventId(Long id) { mOriginalEventId = id; }
    public ComboRestriction getComboRestriction() { return mComboRestriction; }
    public void setComboRestriction(ComboRestriction restriction) { mComboRestriction = restriction; }
    public List<MarketGroupOwner> getMarketGroups() { return mMarketGroups; }
    public void setMarketGroups(List<MarketGroupOwner> groups) { mMarketGroups = groups; }

    /**
     * Checks the primary group id first, then each owner, and returns false with a null primary id
     * and no owners. For example, with primary 5 and owners [7, 9], groupId 9 gives true in the
     * loop.
     */
    boolean isInGroup(long groupId) {
        if (mMarketGroupId != null && mMarketGroupId == groupId) {
            return true;
        }
        for (MarketGroupOwner owner : mMarketGroups) {
            if (owner.getId() == groupId) {
                return true;
            }
        }
        return false;
    }

    public List<Result> getListResults() { return mResults; }

    public void addResult(Result result) {
        mResults.add(result);
    }

    /**
     * Builds a new list on each call, so callers may change it without touching the market's own
     * results.
     */
    public List<Result> getVisibleListResults() {
        List<Result> visible = new ArrayList<>();
        for (Result r : mResults) {
            if (!r.isRemoved()) {
                visible.add(r);
            }
        }
        return visible;
    }

    /** Flags removed every result that came from the given real market. */
    public void setResultsRemoved(Long realMarketId) {
        // Results without a real market id are skipped, and equals(null) is false, so a null
        // argument flags nothing. For example, with results from real markets 11, 11 and 12,
        // passing 11 flags the first two.
        for (Result r : mResults) {
            if (r.getRealMarketId() != null && r.getRealMarketId().equals(realMarketId)) {
                r.setRemoved(true);
            }
        }
    }

    /** True when the market is offline or no visible result can be bet on. */
    public boolean isAllResultsLocked() {
        // Only an explicit FALSE closes the market here; a null flag falls through to checking the
        // results.
        if (Boolean.FALSE.equals(mOnline)) {
            return true;
        }
        // Removed results are ignored. If none is left, the loop is skipped and the market counts
        // as locked. For example, visible results whose isOnline gives false, then true, return
        // false at the second.
        for (Result r : getVisibleListResults()) {
            if (r.isOnline()) {
                return false;
            }
        }
        return true;
    }
}
