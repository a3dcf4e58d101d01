/*
 * Describes a league for listings: the ids and names of the league, its sport and its region, how
 * many events it has and how many of those are playable. It also records the content type and
 * market filter of the list it was loaded for. LiveData.getEventLeagues builds one per league from
 * live events and raises the counts event by event.
 */
package com.dalmenia.betdroid_lib.search;

import com.dalmenia.betdroid_lib.adapters.MarketFilter;
import com.dalmenia.betdroid_lib.content_description.BetSearchContentType;

/** A league of a sport and region, with its event counts. */
public class League {

    private Long mId;
    private Long mGroupId;
    private String mName;
    private Long mSportId;
    private String mSportName;
    private Long mRegionId;
    private String mRegionName;
    /**
     * Both counts start at 0. LiveData.getEventLeagues adds 1 here for every event, and adds 1 to
     * the playable count only for a playable event, so there the playable count never exceeds this
     * one.
     */
    private int mNumberOfEvents;
    private int mPlayableCount;
    private boolean mLive;

    public Long getId() { return mId; }
    public void setId(Long id) { mId = id; }
    public Long getGroupId() { return mGroupId; }
    public void setGroupId(Long id) { mGroupId = id; }
    public String getName() { return mName; }
    public void setName(String name) { mName = name; }
    public Long getSportId() { return mSportId; }
    public void setSportId(Long id) { mSportId = id; }
    public void setSportName(String name) { mSportName = name; }
    public Long getRegionId() { return mRegionId; }
    public void setRegionId(Long id) { mRegionId = id; }
    public String getRegionName() { return mRegionName; }
    public void setRegionName(String name) { mRegionName = name; }
    public int getNumberOfEvents() { return mNumberOfEvents; }
    public void setNumberOfEvents(int count) { mNumberOfEvents = count; }
    public int getPlayableCount() { return mPlayableCount; }
    public void setPlayableCount(int count) { mPlayableCount = count; }
    public boolean isLive() { return mLive; }
    public void setLive(boolean live) { mLive = live; }

    /**
     * Null until a loader sets it.
     */
    private BetSearchContentType mContentType;
    /**
     * Defaults to the top-results filter's id until a loader sets another.
     */
    private int mMarketFilterId = MarketFilter.TOP_RESULTS.getId();

    /** The kind of list the league was loaded for. */
    public BetSearchContentType getContentType() { return mContentType; }
    public void setContentType(BetSearchContentType type) { mContentType = type; }
    /** The market filter (template id) of the list the league was loaded for. */
    public int getMarketFilterId() { return mMarketFilterId; }
    public void setMarketFilterId(int marketFilterId) { mMarketFilterId = marketFilterId; }
}
