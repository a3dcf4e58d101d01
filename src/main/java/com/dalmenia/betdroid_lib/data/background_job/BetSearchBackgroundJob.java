package com.dalmenia.betdroid_lib.data.background_job;

import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;
import com.dalmenia.betdroid_lib.data.info.ListItemsInfo;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.listitem.eventpager.EventPagerListItem;
import com.dalmenia.betdroid_lib.pos.MarketTemplate;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.SearchManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a bet-search list from the content API and builds its rows. The lobby: the highlighted
 * events, one row per sport in the order the API gives them.
 */
public class BetSearchBackgroundJob extends BackgroundJob<ListItemsInfo<GeneralListItem>> {

    private final ContentDescMS2BetSearch mContentDescription;

    public BetSearchBackgroundJob(ContentDescMS2BetSearch contentDescription) {
        mContentDescription = contentDescription;
    }

    @Override
    protected ListItemsInfo<GeneralListItem> requestData() throws Exception {
        if (mContentDescription.getCarouselType() != CarouselType.LOBBY) {
            throw new UnsupportedOperationException("No list for " + mContentDescription.getCarouselType());
        }
        List<Event> events = SearchManager.instance().getHighlightEvents();
        if (events == null) {
            return null;
        }
        Map<Long, List<Event>> bySport = new LinkedHashMap<>();
        for (Event event : events) {
            List<Event> sportEvents = bySport.get(event.getSportId());
            if (sportEvents == null) {
                sportEvents = new ArrayList<>();
                bySport.put(event.getSportId(), sportEvents);
            }
            sportEvents.add(event);
        }
        List<GeneralListItem> items = new ArrayList<>();
        for (List<Event> sportEvents : bySport.values()) {
            int sportId = sportEvents.get(0).getSportId().intValue();
            List<MarketTemplate> templates = SearchManager.instance().getMarketTemplates(sportId);
            items.add(new EventPagerListItem(sportId, sportEvents.get(0).getSportName(), sportEvents,
                    templates != null ? templates : new ArrayList<MarketTemplate>()));
        }
        return new ListItemsInfo<>(items);
    }
}
