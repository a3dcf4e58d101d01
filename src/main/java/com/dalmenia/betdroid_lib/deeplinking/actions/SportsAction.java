/*
 * Turns a sports deep link into one of three destinations: the A-Z sports carousel, a page for one
 * sport, or the UnknownAction fallback. A sport page can be narrowed by region, league and market
 * filter, or switched by a type query parameter. isValidActionUri accepts a domain-only URI or
 * either of two segment patterns and rejects unknown type values. doInBackground parses ids from
 * odd path indexes into fields that use -1 for absent, resolves the sport name and maps type to a
 * FilterType. runExternalDeeplink routes on those fields, and openSportPage picks a live fragment,
 * a coupons fragment or a breadcrumb navigation.
 */
package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.carousel.CarouselProvider;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.content_description.BetSearchContentType;
import com.dalmenia.betdroid_lib.content_description.BetSearchTypeClick;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;
import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.dalmenia.betdroid_lib.deeplinking.navigation.BreadcrumbNavigationAction;
import com.dalmenia.betdroid_lib.deeplinking.navigation.CarouselNavigationAction;
import com.dalmenia.betdroid_lib.deeplinking.navigation.NavigationActions;
import com.dalmenia.betdroid_lib.live_page.LiveFragment;
import com.dalmenia.betdroid_lib.search.AbstractContent;
import com.dalmenia.betdroid_lib.search.CountriesContent;
import com.dalmenia.betdroid_lib.search.LiveContent;
import com.dalmenia.betdroid_lib.search.SearchManager;
import com.dalmenia.betdroid_lib.search.SoonContent;
import com.dalmenia.betdroid_lib.search.Sport;
import com.dalmenia.betdroid_lib.search.TodayContent;
import com.dalmenia.betdroid_lib.search.TopEventsContent;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.fragment.coupons.CouponsFragment;
import com.dalmenia.betdroid_lib.util.StringHelper;

import java.util.List;

/**
 * Redirects to A-Z sports page, Top sports page or to some list of events page
 */
class SportsAction extends AbstractAction {

    private static final String FILTER_TYPE_PARAMETER_NAME = "type";
    private static final String MARKET_TAMPLATE_ID_PARAMETER_NAME = "MarketTemplateID";

    /**
     * Values of the type query parameter, matched by name ignoring case.
     */
    enum FilterType {
        Live,
        StartingSoon,
        Today,
        Coupons,
        Top,
        Countries,
        Tournaments;

        /**
         * Linear search over values(): "live" and "LIVE" both give Live, while null or an unknown
         * name gives null.
         */
        public static FilterType withName(String name) {
            for (FilterType type : FilterType.values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * -1 marks each id as not given or not numeric; the routing and builder code tests for this
     * value.
     */
    private long sportId = -1;
    private long regionId = -1;
    private long leagueId = -1;
    private long marketTemplateId = -1;
    /**
     * Looked up from sportId through SearchManager; a null or empty name routes the link to
     * UnknownAction.
     */
    private String sportName;
    private FilterType filterType;

    public SportsAction(Uri uri) {
        super(uri);
    }

    @Override
    public boolean isValidActionUri() {
        boolean isActionUriDomainOnly = DeepLinkUriValidator.isValidDomainOnlyActionUri(mUri);
        // Any of three shapes is accepted: domain only, SportID/RegionID/League, or
        // SportID/RegionID/LeagueID/MarketTemplateID.
        boolean isValidSegmentParameters = isActionUriDomainOnly
                || DeepLinkUriValidator.matchSegmentParameters(mUri, new String[]{"SportID", "RegionID", "League"})
                || DeepLinkUriValidator.matchSegmentParameters(mUri, new String[]{"SportID", "RegionID", "LeagueID", "MarketTemplateID"});
        String type = StringHelper.getQueryParameterIgnoreCase(mUri, FILTER_TYPE_PARAMETER_NAME);
        // type is optional, but when present it must name a FilterType, so type=foo makes the URI
        // invalid.
        boolean isValidFilterType = type == null || FilterType.withName(type) != null;
        return isValidSegmentParameters && isValidFilterType;
    }

    @Override
    public void doInBackground() {
        List<String> pathSegments = mUri.getPathSegments();
        if (pathSegments != null) {
            if (pathSegments.size() >= 2) {
                try {
                    // The path /SportID/4/RegionID/7/LeagueID/9 gives sportId 4, regionId 7 and
                    // leagueId 9 from indexes 1, 3 and 5; a non-numeric value leaves that field at
                    // -1.
                    sportId = Long.valueOf(pathSegments.get(1));
                } catch (NumberFormatException ignored) {
                }
            }
            if (pathSegments.size() >= 4) {
                try {
                    regionId = Long.valueOf(pathSegments.get(3));
                } catch (NumberFormatException ignored) {
                }
            }
            if (pathSegments.size() >= 6) {
                try {
                    leagueId = Long.valueOf(pathSegments.get(5));
                } catch (NumberFormatException ignored) {
                }
            }
            // A market template id in the path at index 7 wins; the query parameter is read only
            // when the path has fewer than eight segments.
            if (pathSegments.size() >= 8) {
                try {
                    marketTemplateId = Long.valueOf(pathSegments.get(7));
                } catch (NumberFormatException ignored) {
                }
            } else {
                String marketTemplateIdString = StringHelper.getQueryParameterIgnoreCase(mUri, MARKET_TAMPLATE_ID_PARAMETER_NAME);
                if (marketTemplateIdString != null) {
                    try {
                        marketTemplateId = Long.valueOf(marketTemplateIdString);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            String type = StringHelper.getQueryParameterIgnoreCase(mUri, FILTER_TYPE_PARAMETER_NAME);
            filterType = FilterType.withName(type);
            if (sportId != -1) {
                // The name is resolved only for a parsed id, and it decides below whether a sport
                // page can open.
                sportName = SearchManager.instance().getSportNameBySportId(sportId);
            }
        }
    }

    @Override
    public void runExternalDeeplink(Activity activity) {
        // No ids and no type: the A-Z sports carousel. A market template id alone does not keep
        // the link out of this branch.
        if (sportId == -1 && regionId == -1 && leagueId == -1 && filterType == null) {
            openAzSportsPage(activity);
        } else if (sportId != -1 && !StringHelper.isEmptyString(sportName)) {
            openSportPage(activity);
        } else {
            new UnknownAction().runExternalDeeplink(activity);
        }
    }

    /**
     * Launches the home activity with a serialized carousel navigation to SPORTS and closes the
     * left side menu.
     */
    private void openAzSportsPage(Activity activity) {
        Intent intent = new Intent(activity, AppHelper.getInstance().getHomeActivityClass());
        intent.putExtra("navigation_action_extra",
                NavigationActions.serialize(new CarouselNavigationAction(CarouselType.SPORTS)));
        intent.putExtra("close_left_side_menu", true);
        activity.startActivity(intent);
    }

    private void openSportPage(Activity activity) {
        Intent intent = new Intent(activity, AppHelper.getInstance().getHomeActivityClass());
        // Live opens LiveFragment directly; the market filter becomes a one-element int array, or
        // an empty array when absent, with the long id cast to int.
        if (filterType == FilterType.Live) {
            intent.putExtra("required_fragment", LiveFragment.class.getName());
            int[] marketFilters = marketTemplateId != -1 ? new int[]{(int) marketTemplateId} : new int[0];
            intent.putExtra("required_fragment_arguments",
                    LiveFragment.createArguments(sportId, regionId, marketFilters));
        } else if (filterType == FilterType.Coupons && AppConfig.instance().getFeaturesConfig().isEnableCoupons()) {
            intent.putExtra("required_fragment", CouponsFragment.class.getName());
            intent.putExtra("required_fragment_arguments",
                    CouponsFragment.createArguments((int) sportId, sportName));
        } else {
            ContentDescription contentDescription = buildSportPageContentDescription();
            Parcelable navigationActionExtra = NavigationActions.serialize(
                    new BreadcrumbNavigationAction(contentDescription));
            intent.putExtra("navigation_action_extra", navigationActionExtra);
        }
        intent.putExtra("close_left_side_menu", true);
        activity.startActivity(intent);
    }

    /**
     * Builds the breadcrumb target in steps. The content object, content type and click type come
     * from filterType, the carousel type from the top-sport check, and region and league then
     * override the click type when present.
     */
    private ContentDescMS2BetSearch buildSportPageContentDescription() {
        AbstractContent abstractContent =
                getAbstractContentForFilterType(filterType, sportId, sportName);
        ContentDescMS2BetSearch contentDescMS2BetSearch = new ContentDescMS2BetSearch(abstractContent);
        contentDescMS2BetSearch.setFullBreadcrumb(true);

        contentDescMS2BetSearch.setBetSearchContentType(getBetsearchContentTypeForFilterType(filterType));

        CarouselType ct;
        // A sport in the top sports carousel is tagged TOP_SPORT; any other sport is tagged
        // SPORTS.
        if (CarouselProvider.instance().hasTopSport(sportId)) {
            ct = CarouselType.TOP_SPORT;
        } else {
            ct = CarouselType.SPORTS;
        }
        contentDescMS2BetSearch.setCarouselType(ct);
        contentDescMS2BetSearch.setClickType(getBetSearchTypeClickForFilterType(filterType));

        // The A-Z flag is set unless the click type is Sports and the carousel is TOP_SPORT; when
        // set, it is true exactly when the sport is not a top sport.
        if (!contentDescMS2BetSearch.getClickType().equals(BetSearchTypeClick.Sports) || contentDescMS2BetSearch.getCarouselType().equals(CarouselType.SPORTS)) {
            contentDescMS2BetSearch.setIsFromAZSports(!CarouselProvider.instance().hasTopSport(sportId));
        }
        contentDescMS2BetSearch.setSportId(sportId);
        // The sport overview is shown only when neither a region nor a league was given.
        contentDescMS2BetSearch.setSportoverview(regionId == -1 && leagueId == -1);
        contentDescMS2BetSearch.setUseSmartNavigation(true);
        // The click type is overwritten by the most specific id: a region makes it Regions, and a
        // league as well makes it Leagues. A league without a region is not applied here.
        if (regionId != -1) {
            contentDescMS2BetSearch.setRegionId(regionId);
            contentDescMS2BetSearch.setClickType(BetSearchTypeClick.Regions);
            if (leagueId != -1) {
                contentDescMS2BetSearch.setLeagueId(leagueId);
                contentDescMS2BetSearch.setClickType(BetSearchTypeClick.Leagues);
            }
        }
        if (marketTemplateId != -1) {
            // The long id is cast to int when applied.
            contentDescMS2BetSearch.setMarketFilterId((int) marketTemplateId);
        }
        return contentDescMS2BetSearch;
    }

    @Override
    public void runInternalDeeplink(HomeActivity activity) {
    }

    /**
     * Maps type to a content type; Countries, Tournaments, Coupons and null all give AZSports.
     */
    private static BetSearchContentType getBetsearchContentTypeForFilterType(FilterType type) {
        return type == FilterType.Live ? BetSearchContentType.Live
                : type == FilterType.StartingSoon ? BetSearchContentType.Soon
                : type == FilterType.Today ? BetSearchContentType.Today
                : type == FilterType.Top ? BetSearchContentType.TopEvents
                : type == FilterType.Countries || type == FilterType.Tournaments ? BetSearchContentType.AZSports
                : BetSearchContentType.AZSports;
    }

    /**
     * Countries gets its own content object; Tournaments, Coupons and null fall back to a Sport
     * built from the id and name.
     */
    private static AbstractContent getAbstractContentForFilterType(FilterType filterType, long sportId, String sportName) {
        return filterType == FilterType.Live ? new LiveContent()
                : filterType == FilterType.StartingSoon ? new SoonContent()
                : filterType == FilterType.Today ? new TodayContent()
                : filterType == FilterType.Top ? new TopEventsContent()
                : filterType == FilterType.Countries ? new CountriesContent()
                : new Sport(sportId, sportName);
    }

    /**
     * Countries and Tournaments share FilterAZCountries; Coupons and null give Sports, which the
     * region and league steps may later override.
     */
    private static BetSearchTypeClick getBetSearchTypeClickForFilterType(FilterType filterType) {
        return filterType == FilterType.Live ? BetSearchTypeClick.FilterLive
                : filterType == FilterType.StartingSoon ? BetSearchTypeClick.FilterSoon
                : filterType == FilterType.Today ? BetSearchTypeClick.FilterToday
                : filterType == FilterType.Top ? BetSearchTypeClick.FilterTopEvents
                : filterType == FilterType.Countries || filterType == FilterType.Tournaments ? BetSearchTypeClick.FilterAZCountries
                : BetSearchTypeClick.Sports;
    }
}
