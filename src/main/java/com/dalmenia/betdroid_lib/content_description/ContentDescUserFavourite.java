package com.dalmenia.betdroid_lib.content_description;

import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.favourites.Favourite;

/**
 * The events of one of the user's favourites, opened from the favourites list.
 */
public class ContentDescUserFavourite extends ContentDescMS2BetSearch {

    private final Favourite mFavourite;

    public ContentDescUserFavourite(Favourite favourite) {
        mFavourite = favourite;
        setCarouselType(CarouselType.FAVOURITES);
        setSportId(favourite.getSportID());
        setLeagueId((long) favourite.getId());
    }

    public Favourite getFavourite() {
        return mFavourite;
    }
}
