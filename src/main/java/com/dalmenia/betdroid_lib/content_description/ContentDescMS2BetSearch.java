package com.dalmenia.betdroid_lib.content_description;

import com.dalmenia.betdroid_lib.search.League;

/*
 * Minimal stand-in until the list screens' ContentDescMS2BetSearch is merged: only the members that my bets calls.
 */
public class ContentDescMS2BetSearch extends ContentDescription {

    public ContentDescMS2BetSearch(League league) {
    }

    public void setBetSearchContentType(BetSearchContentType type) {
    }

    public void setClickType(BetSearchTypeClick clickType) {
    }

    public void setSportId(Long sportId) {
    }

    public void setLeagueId(Long leagueId) {
    }

    public void setSportoverview(boolean sportOverview) {
    }

    public void setUseSmartNavigation(boolean useSmartNavigation) {
    }
}
