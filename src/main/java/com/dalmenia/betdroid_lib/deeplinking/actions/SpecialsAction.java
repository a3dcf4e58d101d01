/*
 * Opens a specials tournament page, or one group within a tournament, from a deep link whose path
 * alternates names and values. doInBackground reads the tournament key, an optional group name and
 * an optional MarketTemplateID query parameter, then fetches special tournament data from
 * PosManager. runExternalDeeplink first pushes that data into CarouselProvider and the
 * application, so its hasTournament checks see the fetched list. A key without a group opens the
 * tournament's breadcrumb page. A key with a group that resolves opens a league-based bet-search
 * page, and anything else falls back to UnknownAction.
 */
package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.carousel.CarouselProvider;
import com.dalmenia.betdroid_lib.content_description.BetSearchContentType;
import com.dalmenia.betdroid_lib.content_description.BetSearchTypeClick;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;
import com.dalmenia.betdroid_lib.content_description.ContentDescTournament;
import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.dalmenia.betdroid_lib.deeplinking.navigation.BreadcrumbNavigationAction;
import com.dalmenia.betdroid_lib.deeplinking.navigation.NavigationActions;
import com.dalmenia.betdroid_lib.pos.PosManager;
import com.dalmenia.betdroid_lib.pos.tournament.TournamentData;
import com.dalmenia.betdroid_lib.pos.tournament.TournamentsLeague;
import com.dalmenia.betdroid_lib.search.League;
import com.dalmenia.betdroid_lib.util.StringHelper;

import java.util.List;

/**
 * Opens Specials tournament page or tournament group page
 */
class SpecialsAction extends AbstractAction {

    private static final String MARKET_TAMPLATE_ID_PARAMETER_NAME = "MarketTemplateID";

    private String tournamentKey;
    private String groupName;
    /**
     * -1 means no market filter was given or the value was not an integer; every use checks for -1
     * before applying it.
     */
    private int marketTemplateId = -1;
    /**
     * Null when the fetch threw; it is used both to refresh the shared tournament data and to look
     * up groups.
     */
    private List<TournamentData> tournamentData;

    public SpecialsAction(Uri uri) {
        super(uri);
    }

    @Override
    public boolean isValidActionUri() {
        // The path must fit the segment pattern ID, then GroupID, as checked by
        // DeepLinkUriValidator.
        return DeepLinkUriValidator.matchSegmentParameters(mUri, new String[]{"ID", "GroupID"});
    }

    @Override
    public void doInBackground() {
        // Values sit at odd indexes: for a path /ID/k1/GroupID/g1, index 1 gives the key k1 and
        // index 3 gives the group g1.
        List<String> pathSegments = mUri.getPathSegments();
        if (pathSegments.size() >= 2) {
            tournamentKey = pathSegments.get(1);
        }
        if (pathSegments.size() >= 4) {
            try {
                groupName = pathSegments.get(3);
            } catch (NumberFormatException ignored) {
            }
        }
        String marketTemplateIdString = StringHelper.getQueryParameterIgnoreCase(mUri, MARKET_TAMPLATE_ID_PARAMETER_NAME);
        if (marketTemplateIdString != null) {
            try {
                // A non-numeric value such as "abc" leaves marketTemplateId at -1.
                marketTemplateId = Integer.valueOf(marketTemplateIdString);
            } catch (NumberFormatException ignored) {
            }
        }
        try {
            // Any failure in the fetch is swallowed and leaves tournamentData null, which later
            // sends group links to UnknownAction.
            tournamentData = PosManager.instance().getSiteCoreSpecialTournamentData();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void runExternalDeeplink(Activity activity) {
        if (tournamentData != null && !tournamentData.isEmpty()) {
            // Only a non-empty list is pushed, so an empty or failed fetch keeps whatever
            // CarouselProvider and the application already held.
            CarouselProvider.instance().updateTournaments(tournamentData);
            BetdroidApplication.instance().setTournamentsDataList(tournamentData);
        }
        // Tournament page case: a key is present, there is no group, and CarouselProvider knows
        // the key.
        if (!StringHelper.isEmptyString(tournamentKey) && StringHelper.isEmptyString(groupName)
                && CarouselProvider.instance().hasTournament(tournamentKey)) {
            ContentDescTournament contentDescription = CarouselProvider.instance().getTournamentItem(tournamentKey)
                    .getContentDescription();
            if (marketTemplateId != -1) {
                // The market filter is applied only when one was parsed.
                contentDescription.setMarketFilterId(marketTemplateId);
            }
            openTournamentPage(activity, contentDescription);
        } else if (StringHelper.isEmptyString(tournamentKey) || StringHelper.isEmptyString(groupName)
                || !CarouselProvider.instance().hasTournament(tournamentKey) || tournamentData == null
                || findGroupWithName(findTournament(tournamentData, tournamentKey), groupName) == null) {
            // Fallback when the key or group is empty, the key is unknown, no data was fetched, or
            // the group name matches no group in the matching tournament.
            new UnknownAction().runExternalDeeplink(activity);
        } else {
            // The lookups are repeated here; the condition above guarantees both find a match, so
            // neither result is null.
            TournamentData tournament = findTournament(tournamentData, tournamentKey);
            TournamentsLeague group = findGroupWithName(tournament, groupName);
            openTournamentGroupPage(activity, group.getMainSportId(), group.getMainRegionId(),
                    group.getMainLeagueId(), group.getTitleString(), marketTemplateId, tournament.getTournamentKey());
        }
    }

    /**
     * Starts the home activity with a serialized breadcrumb navigation to the given content and
     * asks it to close the left side menu.
     */
    private void openTournamentPage(Activity activity, ContentDescription contentDescription) {
        Intent intent = new Intent(activity, AppHelper.getInstance().getHomeActivityClass());
        Parcelable navigationActionExtra = NavigationActions.serialize(
                new BreadcrumbNavigationAction(contentDescription));
        intent.putExtra("navigation_action_extra", navigationActionExtra);
        intent.putExtra("close_left_side_menu", true);
        activity.startActivity(intent);
    }

    /**
     * Same launch as openTournamentPage, but the content description is built from the group's
     * sport, region and league ids, its title and the tournament key.
     */
    private void openTournamentGroupPage(Activity activity,
                                         Long mainSportId, Long mainRegionId, Long mainLeagueId, String leagueName,
                                         int marketTemplateId, String tournamentKey) {
        Intent intent = new Intent(activity, AppHelper.getInstance().getHomeActivityClass());
        ContentDescription contentDescription = buildTournamentGroupContentDescription(mainSportId, mainRegionId,
                mainLeagueId, marketTemplateId, leagueName, tournamentKey);
        Parcelable navigationActionExtra = NavigationActions.serialize(
                new BreadcrumbNavigationAction(contentDescription));
        intent.putExtra("navigation_action_extra", navigationActionExtra);
        intent.putExtra("close_left_side_menu", true);
        activity.startActivity(intent);
    }

    /**
     * Describes the group as an A-Z sports league page in tournament mode: a League carrying the
     * league id, sport id and title, plus region id, tournament key and smart navigation, with
     * sport overview off.
     */
    private ContentDescMS2BetSearch buildTournamentGroupContentDescription(Long mainSportId, Long mainRegionId,
                                                                           Long mainLeagueId, int marketTemplateId,
                                                                           String leagueName, String tournamentKey) {
        League league = new League();
        league.setId(mainLeagueId);
        league.setSportId(mainSportId);
        league.setName(leagueName);
        ContentDescMS2BetSearch contentDescMS2BetSearch = new ContentDescMS2BetSearch(league);
        contentDescMS2BetSearch.setFullBreadcrumb(true);
        contentDescMS2BetSearch.setBetSearchContentType(BetSearchContentType.AZSports);
        contentDescMS2BetSearch.setClickType(BetSearchTypeClick.TournamentLeagues);
        contentDescMS2BetSearch.setSportId(mainSportId);
        contentDescMS2BetSearch.setRegionId(mainRegionId);
        contentDescMS2BetSearch.setLeagueId(mainLeagueId);
        contentDescMS2BetSearch.setSportoverview(false);
        contentDescMS2BetSearch.setUseSmartNavigation(true);
        contentDescMS2BetSearch.setTournamentContent(true);
        contentDescMS2BetSearch.setFullBreadcrumb(true);
        contentDescMS2BetSearch.setTournamentKey(tournamentKey);
        if (marketTemplateId != -1) {
            contentDescMS2BetSearch.setMarketFilterId(marketTemplateId);
        }
        return contentDescMS2BetSearch;
    }

    /**
     * Linear, case-insensitive search by tournament key that returns the first match; a null list
     * or no match gives null.
     */
    private static TournamentData findTournament(List<TournamentData> list, String tournamentKey) {
        if (list != null) {
            for (TournamentData item : list) {
                if (StringHelper.isEqualsIgnoreCase(item.getTournamentKey(), tournamentKey)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Same search over the tournament's league list, matched by group name; a null tournament or a
     * null list gives null.
     */
    private static TournamentsLeague findGroupWithName(TournamentData tournament, String groupName) {
        if (tournament != null && tournament.getTournamentsLeagueList() != null) {
            for (TournamentsLeague item : tournament.getTournamentsLeagueList()) {
                if (StringHelper.isEqualsIgnoreCase(item.getGroupName(), groupName)) {
                    return item;
                }
            }
        }
        return null;
    }
}
