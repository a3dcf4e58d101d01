package com.dalmenia.betdroid_lib.data.background_job;

import com.dalmenia.betdroid_lib.BwinConstants;
import com.dalmenia.betdroid_lib.data.info.EventInfo;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.SearchManager;

import java.util.Collections;
import java.util.List;

/**
 * Loads the event of the event page with its markets from the content API. The content API's event
 * call brings every market, whichever group the page shows, so each load is the full (MG_ALL) one
 * after which the adapter joins the hub.
 */
public class EventBackgroundJob extends BackgroundJob<EventInfo> {

    private final String mEventGlobalId;

    public EventBackgroundJob(String eventGlobalId, long marketGroupId, boolean live) {
        mEventGlobalId = eventGlobalId;
    }

    /** The market group loaded: all of them. */
    public long getMarketGroupId() {
        return BwinConstants.MG_ALL_ID;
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
