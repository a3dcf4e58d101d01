/*
 * Describes a special tournament's bet-search page: on construction it tags itself with the
 * TOURNAMENT carousel type, the tournament's key and the tournament flag.
 */
package com.dalmenia.betdroid_lib.content_description;

import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.pos.tournament.TournamentData;

/**
 * A special tournament's page: its groups, per sport.
 */
public class ContentDescTournament extends ContentDescMS2BetSearch {

    private final TournamentData mTournament;

    public ContentDescTournament(TournamentData tournament) {
        mTournament = tournament;
        setCarouselType(CarouselType.TOURNAMENT);
        // The tournament must not be null, since its key is read here.
        setTournamentKey(tournament.getTournamentKey());
        setTournamentContent(true);
    }

    public TournamentData getTournament() {
        return mTournament;
    }
}
