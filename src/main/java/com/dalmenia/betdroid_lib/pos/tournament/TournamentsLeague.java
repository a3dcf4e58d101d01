package com.dalmenia.betdroid_lib.pos.tournament;

/**
 * A group of a tournament, opened as the league page of its main sport, region and league.
 */
public class TournamentsLeague {

    private String groupName;
    private String titleString;
    private Long mainSportId;
    private Long mainRegionId;
    private Long mainLeagueId;

    public String getGroupName() {
        return groupName;
    }

    public String getTitleString() {
        return titleString;
    }

    public Long getMainSportId() {
        return mainSportId;
    }

    public Long getMainRegionId() {
        return mainRegionId;
    }

    public Long getMainLeagueId() {
        return mainLeagueId;
    }
}
