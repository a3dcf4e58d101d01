package com.dalmenia.betdroid_lib.content_description;

import com.dalmenia.betdroid_lib.adapters.MarketFilter;
import com.dalmenia.betdroid_lib.search.League;

/**
 * A bet-search list of the content API: the lobby, a sport, a region or a league, with the market
 * filter its events show.
 */
public class ContentDescMS2BetSearch extends ContentDescription implements FilterableByMarkets {

    private BetSearchContentType mBetSearchContentType;
    private BetSearchTypeClick mClickType;
    private Long mSportId;
    private Long mLeagueId;
    private boolean mSportOverview;
    private boolean mUseSmartNavigation;
    private int mMarketFilterId = MarketFilter.TOP_RESULTS.getId();

    public ContentDescMS2BetSearch() {
    }

    public ContentDescMS2BetSearch(League league) {
        mSportId = league.getSportId();
        mLeagueId = league.getId();
    }

    public void setBetSearchContentType(BetSearchContentType type) {
        mBetSearchContentType = type;
    }

    public void setClickType(BetSearchTypeClick clickType) {
        mClickType = clickType;
    }

    public Long getSportId() {
        return mSportId;
    }

    public void setSportId(Long sportId) {
        mSportId = sportId;
    }

    public void setLeagueId(Long leagueId) {
        mLeagueId = leagueId;
    }

    public void setSportoverview(boolean sportOverview) {
        mSportOverview = sportOverview;
    }

    public void setUseSmartNavigation(boolean useSmartNavigation) {
        mUseSmartNavigation = useSmartNavigation;
    }

    @Override
    public int getMarketFilterId() {
        return mMarketFilterId;
    }

    @Override
    public void setMarketFilterId(int marketFilterId) {
        mMarketFilterId = marketFilterId;
    }

    @Override
    public ContentDescMS2BetSearch clone() {
        return (ContentDescMS2BetSearch) super.clone();
    }
}
