/*
 * Wraps a search Sport as a linked list row. The base class is given the sport's name and event
 * count. createContentDescription builds the search description from the sport, its content type,
 * market filter and id, flagged as a sport overview opened from the A-Z list.
 */
package com.dalmenia.betdroid_lib.listitem;

import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.content_description.BetSearchTypeClick;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;
import com.dalmenia.betdroid_lib.search.Sport;

/** A sport of the A-Z list; a tap opens its regions. */
public class SportListItem extends BetSearchLinkListItem {

    private final Sport mSport;

    public SportListItem(Sport sport) {
        super(sport.getName(), sport.getNumberOfEvents());
        mSport = sport;
    }

    @Override
    protected ContentDescMS2BetSearch createContentDescription() {
        // Unlike the region row, this description is constructed from the Sport itself before its
        // fields are set one by one.
        ContentDescMS2BetSearch contentDescription = new ContentDescMS2BetSearch(mSport);
        contentDescription.setCarouselType(CarouselType.SPORTS);
        contentDescription.setBetSearchContentType(mSport.getContentType());
        contentDescription.setMarketFilterId(mSport.getMarketFilterId());
        contentDescription.setClickType(BetSearchTypeClick.Sports);
        contentDescription.setSportId(mSport.getId());
        contentDescription.setSportoverview(true);
        contentDescription.setIsFromAZSports(true);
        return contentDescription;
    }
}
