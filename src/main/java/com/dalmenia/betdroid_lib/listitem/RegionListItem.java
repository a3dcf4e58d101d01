/*
 * Wraps a search Region as a linked list row. The base class is given the region's name and event
 * count. createContentDescription builds the search description for the region from its sport,
 * content type, market filter and id, and marks it as coming from the A-Z sports list.
 */
package com.dalmenia.betdroid_lib.listitem;

import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.content_description.BetSearchTypeClick;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;
import com.dalmenia.betdroid_lib.search.Region;

/** A region of a sport; a tap opens its leagues. */
public class RegionListItem extends BetSearchLinkListItem {

    private final Region mRegion;

    public RegionListItem(Region region) {
        super(region.getName(), region.getNumberOfEvents());
        mRegion = region;
    }

    @Override
    protected ContentDescMS2BetSearch createContentDescription() {
        ContentDescMS2BetSearch contentDescription = new ContentDescMS2BetSearch();
        contentDescription.setCarouselType(CarouselType.SPORTS);
        contentDescription.setBetSearchContentType(mRegion.getContentType());
        contentDescription.setMarketFilterId(mRegion.getMarketFilterId());
        contentDescription.setClickType(BetSearchTypeClick.Regions);
        contentDescription.setSportId(mRegion.getSportId());
        // Both the sport id and this region's id are set, so the description names the region
        // within its sport.
        contentDescription.setRegionId(mRegion.getId());
        contentDescription.setIsFromAZSports(true);
        return contentDescription;
    }
}
