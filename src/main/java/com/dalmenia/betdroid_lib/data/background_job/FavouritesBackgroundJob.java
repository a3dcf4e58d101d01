package com.dalmenia.betdroid_lib.data.background_job;

import com.dalmenia.betdroid_lib.data.info.ListItemsInfo;
import com.dalmenia.betdroid_lib.favourites.Favourite;
import com.dalmenia.betdroid_lib.favourites.UFSportsListMember;
import com.dalmenia.betdroid_lib.favourites.UserFavourites;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.SearchManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the favourites list: each marked league with its events now on the content API (their
 * number, the region, whether one is live). A league the API can't be asked about keeps its counts.
 */
public class FavouritesBackgroundJob extends BackgroundJob<ListItemsInfo<UFSportsListMember>> {

    @Override
    protected ListItemsInfo<UFSportsListMember> requestData() {
        List<UFSportsListMember> items = new ArrayList<>();
        for (Favourite favourite : UserFavourites.getFavourites()) {
            Favourite loaded = new Favourite(favourite);
            List<Event> events = SearchManager.instance().getLeagueEvents(favourite.getId());
            if (events != null) {
                boolean live = false;
                for (Event event : events) {
                    live |= event.isLive();
                }
                loaded.setEvents(events.size(), events.isEmpty() ? null : events.get(0).getRegionName(), live);
            }
            items.add(loaded);
        }
        return new ListItemsInfo<>(items);
    }
}
