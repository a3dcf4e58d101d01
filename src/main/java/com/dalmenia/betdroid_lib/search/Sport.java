package com.dalmenia.betdroid_lib.search;

import com.dalmenia.betdroid_lib.adapters.MarketFilter;
import com.dalmenia.betdroid_lib.content_description.BetSearchContentType;

/** A sport as the content API lists it, with the number of its events where known. */
public class Sport extends AbstractContent {

    private final Long mId;
    private final String mName;
    private int mNumberOfEvents;
    private BetSearchContentType mContentType;
    private int mMarketFilterId = MarketFilter.TOP_RESULTS.getId();

    public Sport(Long id, String name) {
        mId = id;
        mName = name;
    }

    public Sport(Long id, String name, int numberOfEvents) {
        this(id, name);
        mNumberOfEvents = numberOfEvents;
    }

    public Long getId() { return mId; }
    public String getName() { return mName; }
    public int getNumberOfEvents() { return mNumberOfEvents; }

    /** The kind of list the sport was loaded for, and that list's market filter (template id). */
    public BetSearchContentType getContentType() { return mContentType; }
    public void setContentType(BetSearchContentType type) { mContentType = type; }
    public int getMarketFilterId() { return mMarketFilterId; }
    public void setMarketFilterId(int marketFilterId) { mMarketFilterId = marketFilterId; }
}
