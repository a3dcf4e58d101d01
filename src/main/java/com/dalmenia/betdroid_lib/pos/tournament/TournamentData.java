/*
 * Gson fills this from the content store: the tournament's key, whether it shows in the filter
 * section, the sports it is held in, and its groups, each opened as a league page.
 */
package com.dalmenia.betdroid_lib.pos.tournament;

import java.util.List;

/**
 * A special tournament from the site's content store: {"tournamentKey":"worldcup",
 * "showInFilterSection":true,"tournamentTypes":[{"sportId":4,"sportName":"Football"}],
 * "tournamentsLeagueList":[{"groupName":"group-a","titleString":"Group A","mainSportId":4,
 * "mainRegionId":6,"mainLeagueId":9}]}.
 */
public class TournamentData {

    private String tournamentKey;
    private boolean showInFilterSection;
    /**
     * Null when the JSON lacks this key, so callers check for null before iterating.
     */
    private List<TournamentSportType> tournamentTypes;
    private List<TournamentsLeague> tournamentsLeagueList;

    public String getTournamentKey() {
        return tournamentKey;
    }

    public boolean isShowInFilterSection() {
        return showInFilterSection;
    }

    public List<TournamentSportType> getTournamentTypes() {
        return tournamentTypes;
    }

    public List<TournamentsLeague> getTournamentsLeagueList() {
        return tournamentsLeagueList;
    }
}
