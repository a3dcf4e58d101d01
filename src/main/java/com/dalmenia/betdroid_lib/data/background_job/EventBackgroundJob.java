package com.dalmenia.betdroid_lib.data.background_job;

import com.dalmenia.betdroid_lib.data.info.EventInfo;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.SearchManager;

import java.util.Collections;
import java.util.List;

/**
 * Loads the event of the event page with its markets from the content API. The market group asked
 * for is kept so the adapter knows whether this was the full (MG_ALL) load.
 */
public class EventBackgroundJob extends BackgroundJob<EventInfo> {

    private final String mEventGlobalId;
    private final long mMarketGroupId;

    public EventBackgroundJob(String eventGlobalId, long marketGroupId, boolean live) {
        mEventGlobalId = eventGlobalId;
        mMarketGroupId = marketGroupId;
    }

    public long getMarketGroupId() {
        return mMarketGroupId;
    }

    @Override
    protected EventInfo requestData() throws Exception {
        List<Event> events = SearchManager.instance().getEventsByIds(Collections.singletonList(mEventGlobalId));
        if (events == null) {
            throw new Exception("The event " + mEventGlobalId + " can't be had");
        }
        return events.isEmpty() ? null : new EventInfo(events.get(0));
    }
}
