/*
 * Shows one special tournament as a filter row titled with the tournament's sport name. Instead of
 * cloning a given description, createContentDescription builds a new one from the tournament data.
 * It sets AZSports content, the TournamentLeagues click type, the sport id and the tournament key.
 */
package com.dalmenia.betdroid_lib.listitem.filters;

import com.dalmenia.betdroid_lib.content_description.BetSearchContentType;
import com.dalmenia.betdroid_lib.content_description.BetSearchTypeClick;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;
import com.dalmenia.betdroid_lib.pos.tournament.SportFilterTournamentData;

/** A special tournament of the sport; a tap opens its leagues. */
public class TournamentFilterListItem extends FilterListItem {

    private final SportFilterTournamentData mTournament;

    public TournamentFilterListItem(SportFilterTournamentData tournament, int count) {
        // This uses the short FilterListItem constructor, so no description is stored and this
        // class has to build its own.
        super(tournament.getSportName(), count);
        mTournament = tournament;
    }

    @Override
    protected ContentDescMS2BetSearch createContentDescription() {
        ContentDescMS2BetSearch contentDescription = new ContentDescMS2BetSearch();
        contentDescription.setBetSearchContentType(BetSearchContentType.AZSports);
        contentDescription.setClickType(BetSearchTypeClick.TournamentLeagues);
        contentDescription.setSportId(mTournament.getSportId());
        contentDescription.setTournamentKey(mTournament.getTournament().getTournamentKey());
        return contentDescription;
    }
}
