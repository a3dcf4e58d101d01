package com.dalmenia.betdroid_lib.search;

import com.dalmenia.betdroid_lib.adapters.MarketFilter;
import com.dalmenia.betdroid_lib.content_description.BetSearchContentType;

/** A region (country) of a sport; top regions are listed first. */
public class Region {

    private final Long mId;
    private final String mName;
    private final boolean mTop;
    private BetSearchContentType mContentType;
    private int mMarketFilterId = MarketFilter.TOP_RESULTS.getId();

    public Region(Long id, String name, boolean top) {
        mId = id;
        mName = name;
        mTop = top;
    }

    public Long getId() { return mId; }
    public String getName() { return mName; }
    public boolean isTop() { return mTop; }

    private Long mSportId;
    private int mNumberOfEvents;

    public Long getSportId() { return mSportId; }
    public void setSportId(Long id) { mSportId = id; }
    public int getNumberOfEvents() { return mNumberOfEvents; }
    public void setNumberOfEvents(int count) { mNumberOfEvents = count; }

    /** The kind of list the region was loaded for, and that list's market filter (template id). */
    public BetSearchContentType getContentType() { return mContentType; }
    public void setContentType(BetSearchContentType type) { mContentType = type; }
    public int getMarketFilterId() { return mMarketFilterId; }
    public void setMarketFilterId(int marketFilterId) { mMarketFilterId = marketFilterId; }
}
