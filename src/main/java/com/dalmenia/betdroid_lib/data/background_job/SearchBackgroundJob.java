package com.dalmenia.betdroid_lib.data.background_job;

import com.dalmenia.betdroid_lib.data.info.FinderListInfo;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.listitem.GridEventListItem;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.SearchManager;
import com.dalmenia.betdroid_lib.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the content API for a page of the events matching a free text, one row each with its top
 * market's odds. An empty text asks nothing and finds nothing.
 */
public class SearchBackgroundJob extends BackgroundJob<FinderListInfo> {

    private final int mPageSize;
    private final int mPage;
    private final String mSearchPhrase;

    public SearchBackgroundJob(int pageSize, int page, String searchPhrase) {
        mPageSize = pageSize;
        mPage = page;
        mSearchPhrase = searchPhrase;
    }

    @Override
    protected FinderListInfo requestData() throws Exception {
        List<GeneralListItem> items = new ArrayList<>();
        boolean hasLiveEvent = false;
        if (!StringHelper.isEmptyString(mSearchPhrase)) {
            List<Event> events = SearchManager.instance().searchEvents(mSearchPhrase, mPage, mPageSize);
            if (events == null) {
                return null;
            }
            for (Event event : events) {
                hasLiveEvent |= event.isLive();
                items.add(new GridEventListItem(event, event.getTopGame(), null));
            }
        }
        return new FinderListInfo(items, hasLiveEvent);
    }
}
