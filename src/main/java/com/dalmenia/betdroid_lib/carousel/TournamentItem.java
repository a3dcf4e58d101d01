package com.dalmenia.betdroid_lib.carousel;

import com.dalmenia.betdroid_lib.content_description.ContentDescTournament;
import com.dalmenia.betdroid_lib.pos.tournament.TournamentData;

/** A special tournament's place in the carousel; it opens the tournament's page. */
public class TournamentItem {

    private final TournamentData mTournament;

    TournamentItem(TournamentData tournament) {
        mTournament = tournament;
    }

    /** A new description of the tournament's page each time, free to change. */
    public ContentDescTournament getContentDescription() {
        return new ContentDescTournament(mTournament);
    }
}
