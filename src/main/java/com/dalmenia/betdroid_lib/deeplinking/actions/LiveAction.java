/*
 * Opens the live page from a deep link. It parses a sport id, a region id and an optional market
 * template id from the path and query, loads live data through a background job and caches it,
 * then opens the live fragment in the home activity. doInBackground must run first because it
 * fills the ids and mLiveInfo that runExternalDeeplink reads. If the requested sport or region is
 * not in the loaded data, UnknownAction handles the link instead; if loading produced no info,
 * nothing opens.
 */
package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.BwinConstants;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.data.DataCache;
import com.dalmenia.betdroid_lib.data.InfoType;
import com.dalmenia.betdroid_lib.data.background_job.LiveBackgroundJob;
import com.dalmenia.betdroid_lib.data.info.LiveInfo;
import com.dalmenia.betdroid_lib.live_page.LiveFragment;
import com.dalmenia.betdroid_lib.search.LiveData;
import com.dalmenia.betdroid_lib.search.Region;
import com.dalmenia.betdroid_lib.util.StringHelper;

import java.util.List;

class LiveAction extends AbstractAction {

    private static final String MARKET_TAMPLATE_ID_PARAMETER_NAME = "MarketTemplateID";

    /**
     * -1 marks an id the URI did not supply or that was not a number. openLivePage then falls back
     * to the last live sport or region stored in Prefs.
     */
    private long sportId = -1;
    private long regionId = -1;
    private long marketTemplateId = -1;

    private LiveInfo mLiveInfo;
    private int[] marketTemplateIds = {};

    /**
     * Set when the path is exactly the one segment "video", in any case. The live page then opens
     * on the video group instead of a sport.
     */
    boolean playVideo = false;

    public LiveAction(final Uri uri) {
        super(uri);
    }

    @Override
    public boolean isValidActionUri() {
        // Besides the base check, this accepts URIs that match DeepLinkUriValidator's "Video"
        // pattern or its "SportID"/"RegionID" segment pattern.
        return super.isValidActionUri() ||
                DeepLinkUriValidator.matchSegmentParameters(mUri, new String[]{"Video"}) ||
                DeepLinkUriValidator.matchSegmentParameters(mUri, new String[]{"SportID", "RegionID"});
    }

    @Override
    public void doInBackground() {
        // Order matters: generateMarketTemplateIds reads what parseUri set, and preloadData passes
        // the resulting array to the job.
        parseUri();
        generateMarketTemplateIds();
        preloadData();
    }

    private void parseUri() {
        List<String> segments = mUri.getPathSegments();

        if (segments.size() == 1) {
            String secondSegment = segments.get(0);

            if ("video".equalsIgnoreCase(secondSegment)) {
                playVideo = true;
            }
        }

        // Ids come from the second and fourth segments, so a path "a/5/b/12" gives sport 5 and
        // region 12. A non-numeric value leaves the id at -1.
        if (segments.size() >= 2) {
            try {
                sportId = Long.valueOf(segments.get(1));
            } catch (NumberFormatException ignored) {
            }
        }

        if (segments.size() >= 4) {
            try {
                regionId = Long.valueOf(segments.get(3));
            } catch (NumberFormatException ignored) {
            }
        }

        String marketTemplateIdParameterValue = StringHelper.getQueryParameterIgnoreCase(mUri, MARKET_TAMPLATE_ID_PARAMETER_NAME);
        if (marketTemplateIdParameterValue != null) {
            try {
                marketTemplateId = Long.valueOf(marketTemplateIdParameterValue);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    private void preloadData() {
        LiveBackgroundJob job = new LiveBackgroundJob(marketTemplateIds);
        job.doUpdate();
        mLiveInfo = (LiveInfo) job.getInfo();
        if (mLiveInfo != null) {
            // Stamps the info with the job's execution time and the current time before caching it
            // under InfoType.live_pages.
            mLiveInfo.setUpdateTimes(job.getOnExecuteNanoseconds(), System.nanoTime());
            DataCache.getInstance().put(InfoType.live_pages, mLiveInfo);
        }
    }

    @Override
    public void runExternalDeeplink(final Activity activity) {
        if (mLiveInfo != null) {
            if (isDataActual()) {
                openLivePage(activity, sportId, regionId, marketTemplateIds);
            } else {
                new UnknownAction().runExternalDeeplink(activity);
            }
        }
    }

    private boolean isDataActual() {
        boolean isActualData = true;

        // With no sport id the data always counts as actual. With one, the sport must be in the
        // loaded data and, if a region id was given, that region must be among the sport's
        // regions. For example, sport 5 found but region 12 absent gives false.
        if (sportId != -1) {
            for (LiveData data : mLiveInfo.getData()) {
                if (data.getId().equals(sportId)) {
                    if (regionId == -1) {
                        return isActualData;
                    }

                    for (Region region : data.getRegions()) {
                        if (region.getId().equals(regionId)) {
                            return isActualData;
                        }
                    }
                }
            }

            isActualData = false;
        }

        return isActualData;
    }

    private void generateMarketTemplateIds() {
        if (marketTemplateId != -1) {
            marketTemplateIds = new int[1];
            // The id is cast to int and sent as a one-element array. Without a query value the
            // array stays empty.
            marketTemplateIds[0] = (int) marketTemplateId;
        } else {
            marketTemplateIds = new int[0];
        }
    }

    private void openLivePage(final Context context, final long sportId, final long regionId, final int[] marketTemplateIds) {
        long realSportId = (sportId != -1) ? sportId : Prefs.getLastLiveSport(context);
        long realRegionId = (regionId != -1) ? regionId : Prefs.getLastLiveRegion(context);
        // Video takes precedence: when playVideo is set, the group is the video group constant
        // whatever the sport id.
        long groupId = playVideo ? BwinConstants.LIVE_PAGE_VIDEO_GROUP_ID : realSportId;

        Intent intent = new Intent(context, AppHelper.getInstance().getHomeActivityClass());
        intent.putExtra("required_fragment", LiveFragment.class.getName());
        intent.putExtra("required_fragment_arguments", LiveFragment.createArguments(groupId, realRegionId, marketTemplateIds));
        intent.putExtra("close_left_side_menu", true);
        context.startActivity(intent);
    }
}
