/*
 * Holds the parameters of a bet-search list: sport, region, league and league-group ids, how the
 * list was opened, and flags for breadcrumbs, navigation and tournaments. One of three
 * constructors makes it, and setters fill in the rest. The market filter id from
 * FilterableByMarkets starts at the top-results filter. Ids are boxed Longs, so null means not
 * set, and clone copies the whole state.
 */
package com.dalmenia.betdroid_lib.content_description;

import com.dalmenia.betdroid_lib.adapters.MarketFilter;
import com.dalmenia.betdroid_lib.search.AbstractContent;
import com.dalmenia.betdroid_lib.search.League;
import com.dalmenia.betdroid_lib.search.Sport;

/**
 * A bet-search list of the content API: the lobby, a sport, a region or a league, with the market
 * filter its events show.
 */
public class ContentDescMS2BetSearch extends ContentDescription implements FilterableByMarkets {

    /**
     * Null until setBetSearchContentType runs; none of the constructors set it.
     */
    private BetSearchContentType mBetSearchContentType;
    private BetSearchTypeClick mClickType;
    private Long mSportId;
    private Long mLeagueId;
    private boolean mSportOverview;
    private boolean mUseSmartNavigation;
    /**
     * Every new description starts on the top-results filter until setMarketFilterId changes it.
     */
    private int mMarketFilterId = MarketFilter.TOP_RESULTS.getId();

    /**
     * Leaves every id null and every flag false; callers set what they need.
     */
    public ContentDescMS2BetSearch() {
    }

    /**
     * Scopes the list to a league and takes its sport id too, so both levels are known; a null
     * league throws NullPointerException.
     */
    public ContentDescMS2BetSearch(League league) {
        mSportId = league.getSportId();
        mLeagueId = league.getId();
    }

    /** The list of a sport, or of one of the filters; a sport gives its id. */
    public ContentDescMS2BetSearch(AbstractContent content) {
        // Any other content, null included, leaves mSportId null.
        if (content instanceof Sport) {
            mSportId = ((Sport) content).getId();
        }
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

    /**
     * The cast holds because ContentDescription.clone copies through Object.clone, which keeps the
     * runtime class. The fields here are copied as they are, and only the market template map gets
     * its own copy.
     */
    @Override
    public ContentDescMS2BetSearch clone() {
        return (ContentDescMS2BetSearch) super.clone();
    }

    /**
     * Like the other ids, these stay null until their setters run.
     */
    private Long mRegionId;
    private Long mLeagueGroupId;
    private String mLeagueName;
    private int mPlayableCount;
    private boolean mFullBreadcrumb;
    private boolean mIsFromAZSports;
    private String mTournamentKey;

    public BetSearchContentType getBetSearchContentType() {
        return mBetSearchContentType;
    }

    /** What was tapped to open the list: it says which level (sports, regions, leagues...) it shows. */
    public BetSearchTypeClick getClickType() {
        return mClickType;
    }

    public Long getRegionId() {
        return mRegionId;
    }

    public void setRegionId(Long regionId) {
        mRegionId = regionId;
    }

    public Long getLeagueId() {
        return mLeagueId;
    }

    public void setLeagueGroupId(Long leagueGroupId) {
        mLeagueGroupId = leagueGroupId;
    }

    public void setLeagueName(String leagueName) {
        mLeagueName = leagueName;
    }

    public void setPlayableCount(int playableCount) {
        mPlayableCount = playableCount;
    }

    public void setFullBreadcrumb(boolean fullBreadcrumb) {
        mFullBreadcrumb = fullBreadcrumb;
    }

    public boolean isFromAZSports() {
        return mIsFromAZSports;
    }

    public void setIsFromAZSports(boolean isFromAZSports) {
        mIsFromAZSports = isFromAZSports;
    }

    public void setTournamentKey(String tournamentKey) {
        mTournamentKey = tournamentKey;
    }

    /**
     * False unless setTournamentContent(true) runs, which ContentDescTournament does in its
     * constructor.
     */
    private boolean mTournamentContent;

    /** Whether the list belongs to a special tournament. */
    public void setTournamentContent(boolean tournamentContent) {
        mTournamentContent = tournamentContent;
    }
}
