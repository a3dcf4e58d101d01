package com.dalmenia.betdroid_lib.carousel;

import com.dalmenia.betdroid_lib.content_description.BetSearchContentType;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;
import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.dalmenia.betdroid_lib.pos.tournament.TournamentData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The carousel's items: the top sports (none here) and the special tournaments, by key.
 */
public class CarouselProvider {

    private static final CarouselProvider sInstance = new CarouselProvider();

    public static CarouselProvider instance() {
        return sInstance;
    }

    public boolean hasTopSport(long sportId) {
        return false;
    }

    private final Map<String, TournamentItem> mTournaments = new LinkedHashMap<>();

    /** The special tournaments take the place of the ones known. */
    public void updateTournaments(List<TournamentData> tournaments) {
        mTournaments.clear();
        for (TournamentData tournament : tournaments) {
            mTournaments.put(tournament.getTournamentKey().toLowerCase(), new TournamentItem(tournament));
        }
    }

    /** Whether a tournament of this key (any case) is known. */
    public boolean hasTournament(String key) {
        return mTournaments.containsKey(key.toLowerCase());
    }

    public TournamentItem getTournamentItem(String key) {
        return mTournaments.get(key.toLowerCase());
    }

    /** A new description of the carousel's bet-search list; the Today carousel lists the events starting today. */
    public ContentDescription getContentDescription(CarouselType type) {
        ContentDescMS2BetSearch contentDescription = new ContentDescMS2BetSearch();
        contentDescription.setCarouselType(type);
        if (type == CarouselType.TODAY) {
            contentDescription.setBetSearchContentType(BetSearchContentType.Today);
        }
        return contentDescription;
    }
}
