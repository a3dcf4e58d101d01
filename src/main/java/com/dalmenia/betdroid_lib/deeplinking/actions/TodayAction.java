/*
 * Opens the "today" listing from an external deep link, optionally narrowed by sport, region and
 * market template. doInBackground parses the URI into the three id fields, using -1 when a part is
 * absent or not a number. runExternalDeeplink then hands those fields to openTodayPage, which
 * fills the TODAY carousel's content description and starts the home activity with a breadcrumb
 * navigation action. The fields must be filled before the page opens; if parsing has not run, they
 * stay -1 and the page opens unfiltered.
 */
package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.carousel.CarouselProvider;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.content_description.BetSearchTypeClick;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;
import com.dalmenia.betdroid_lib.deeplinking.navigation.BreadcrumbNavigationAction;
import com.dalmenia.betdroid_lib.deeplinking.navigation.NavigationActions;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.util.StringHelper;

import java.util.List;

class TodayAction extends AbstractAction {

    /**
     * Looked up case-insensitively in the query string, so "markettemplateid=7" matches as well.
     */
    private static final String MARKET_TAMPLATE_ID_PARAMETER_NAME = "MarketTemplateID";

    /**
     * -1 means "not given" for all three ids; openTodayPage checks each against it.
     */
    private long sportId = -1;
    private long regionId = -1;
    private long marketTemplateId = -1;

    public TodayAction(Uri uri) {
        super(uri);
    }

    @Override
    public boolean isValidActionUri() {
        // Accepts a bare-domain link, or one whose path segments carry the SportID and RegionID
        // names, as judged by DeepLinkUriValidator.
        return DeepLinkUriValidator.isValidDomainOnlyActionUri(mUri)
                || DeepLinkUriValidator.matchSegmentParameters(mUri, new String[]{"SportID", "RegionID"});
    }

    @Override
    public void doInBackground() {
        // Ids sit after their names, e.g. path /SportID/4/RegionID/12 gives segments [SportID, 4,
        // RegionID, 12], so sportId=4 and regionId=12.
        List<String> pathSegments = mUri.getPathSegments();
        if (pathSegments.size() >= 2) {
            try {
                sportId = Long.valueOf(pathSegments.get(1));
            } catch (NumberFormatException ex) {
                //ignore
            }
        }

        if (pathSegments.size() >= 4) {
            try {
                regionId = Long.valueOf(pathSegments.get(3));
            } catch (NumberFormatException ex) {
                //ignore
            }
        }

        String marketTemplateIdString = StringHelper.getQueryParameterIgnoreCase(mUri, MARKET_TAMPLATE_ID_PARAMETER_NAME);
        if (marketTemplateIdString != null) {
            try {
                marketTemplateId = Long.valueOf(marketTemplateIdString);
            } catch (NumberFormatException ex) {
                //ignore
            }
        }
    }

    @Override
    public void runExternalDeeplink(Activity activity) {
        openTodayPage(activity, sportId, regionId);
    }

    @Override
    public void runInternalDeeplink(HomeActivity activity) {
    }

    /**
     * The cast assumes the TODAY carousel's description is a ContentDescMS2BetSearch; any other
     * type throws ClassCastException here.
     */
    private void openTodayPage(Context context, long sportId, long regionId) {
        ContentDescMS2BetSearch contentDescription = (ContentDescMS2BetSearch) CarouselProvider.instance().getContentDescription(CarouselType.TODAY);
        contentDescription.setFullBreadcrumb(true);

        // A region is applied only together with a sport, and its click type Regions replaces the
        // Sports type set just before.
        if (sportId != -1) {
            contentDescription.setSportId(sportId);
            contentDescription.setClickType(BetSearchTypeClick.Sports);

            if (regionId != -1) {
                contentDescription.setRegionId(regionId);
                contentDescription.setClickType(BetSearchTypeClick.Regions);
            }
        }

        if (marketTemplateId != -1) {
            // Narrowed to int because the description's filter setter takes an int.
            contentDescription.setMarketFilterId((int)marketTemplateId);
        }

        Intent intent = new Intent(context, AppHelper.getInstance().getHomeActivityClass());
        // The breadcrumb action is serialized into a Parcelable so it can travel as an intent
        // extra to the home activity.
        Parcelable navigationAction = NavigationActions.serialize(new BreadcrumbNavigationAction(contentDescription));
        intent.putExtra("navigation_action_extra", navigationAction);
        intent.putExtra("close_left_side_menu", true);

        context.startActivity(intent);
    }
}
