package com.dalmenia.betdroid_lib.data.info;

import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.pos.MarketTemplate;
import com.dalmenia.betdroid_lib.search.Event;

import java.util.List;
import java.util.Map;

/**
 * A loaded bet-search list: its rows and the content description they were loaded for; a list of events also keeps
 * the events and their sports' market templates, which its rows are built again from for another template.
 */
public class BetSearchItemsInfo extends ListItemsInfo<GeneralListItem> {

    private final ContentDescription mContentDescription;
    private List<Event> mEvents;
    private Map<Integer, List<MarketTemplate>> mMarketTemplates;

    public BetSearchItemsInfo(List<GeneralListItem> items, ContentDescription contentDescription) {
        super(items);
        mContentDescription = contentDescription;
    }

    public BetSearchItemsInfo(List<GeneralListItem> items, ContentDescription contentDescription, List<Event> events,
                              Map<Integer, List<MarketTemplate>> marketTemplates) {
        this(items, contentDescription);
        mEvents = events;
        mMarketTemplates = marketTemplates;
    }

    public ContentDescription getContentDescription() {
        return mContentDescription;
    }

    /** The loaded events, or null when the list is none of events. */
    public List<Event> getEvents() {
        return mEvents;
    }

    public Map<Integer, List<MarketTemplate>> getMarketTemplates() {
        return mMarketTemplates;
    }
}
