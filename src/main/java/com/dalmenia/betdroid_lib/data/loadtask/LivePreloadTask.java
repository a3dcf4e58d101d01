/*
 * Preloads live pages for the given market templates and then opens the live page at an initial
 * sport and region. dataLoading stamps the job with its start time, runs it and copies the start
 * and end nanoseconds into the resulting info. onDataLoaded caches that info when present. Unlike
 * the other preload tasks, it shows the live page unconditionally, even when loading produced no
 * info.
 */
package com.dalmenia.betdroid_lib.data.loadtask;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.dalmenia.betdroid_lib.data.DataCache;
import com.dalmenia.betdroid_lib.data.InfoType;
import com.dalmenia.betdroid_lib.data.background_job.LiveBackgroundJob;
import com.dalmenia.betdroid_lib.data.info.LiveInfo;
import com.dalmenia.betdroid_lib.ui.HomeFragmentManager;

public class LivePreloadTask extends PreloadTask {
    private LiveInfo mInfo;

    private final HomeFragmentManager mComponent;

    private final long mInitialSportId;
    private final long mInitialRegionId;
    /**
     * The same IDs build the job and open the page, so the loaded data and the shown page use one
     * set of templates.
     */
    private final int[] mMarketTemplateIds;

    public LivePreloadTask(@NonNull Handler handler,
                           @NonNull PerformingTaskListener listener,
                           HomeFragmentManager component,
                           long initialSportId,
                           long initialRegionId,
                           int[] marketTemplateIds) {
        super(handler, listener);
        mComponent = component;
        mInitialSportId = initialSportId;
        mInitialRegionId = initialRegionId;
        mMarketTemplateIds = marketTemplateIds;
    }

    @Override
    protected void dataLoading() {
        LiveBackgroundJob job = new LiveBackgroundJob(mMarketTemplateIds);
        // Set before doUpdate so the stored start time covers the request itself; it is read back
        // from the job afterwards.
        job.setOnExecuteNanoseconds(System.nanoTime());
        job.doUpdate();
        mInfo = (LiveInfo) job.getInfo();

        if (mInfo != null) {
            mInfo.setUpdateTimes(
                    job.getOnExecuteNanoseconds(),
                    System.nanoTime());
        }
    }

    @Override
    protected void onDataLoaded() {
        if (mInfo != null) {
            // Cached under the live pages type alone, with no extra key part.
            DataCache.getInstance().put(InfoType.live_pages, mInfo);
        }
        mComponent.showLivePage(mInitialSportId, mInitialRegionId, mMarketTemplateIds);
    }
}
