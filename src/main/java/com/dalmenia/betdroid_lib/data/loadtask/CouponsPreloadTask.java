/*
 * Preloads the coupons of one sport and then opens the coupons screen. dataLoading runs the
 * coupons job, keeps its info and records the fetch's start and end nanosecond times on it.
 * onDataLoaded caches that info under the sport ID as a string key and asks the home fragment
 * manager to show the coupons fragment. If no info or no coupons came back, nothing is cached and
 * the screen is not opened.
 */
package com.dalmenia.betdroid_lib.data.loadtask;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.dalmenia.betdroid_lib.data.DataCache;
import com.dalmenia.betdroid_lib.data.InfoType;
import com.dalmenia.betdroid_lib.ui.HomeFragmentManager;
import com.dalmenia.betdroid_lib.ui.fragment.coupons.CouponsBackgroundJob;

public class CouponsPreloadTask extends PreloadTask {
    private CouponsBackgroundJob.CouponsInfo mInfo;

    private HomeFragmentManager mComponent;

    private int mSportId;
    private String mSportName;

    public CouponsPreloadTask(@NonNull Handler handler,
                              @NonNull PerformingTaskListener listener,
                              HomeFragmentManager component,
                              int sportId,
                              String sportName) {
        super(handler, listener);
        mComponent = component;
        mSportId = sportId;
        mSportName = sportName;
    }

    @Override
    protected void dataLoading() {
        // Taken before the job is created, so the recorded span covers the whole fetch.
        final long onFetchCouponsExecute = System.nanoTime();
        CouponsBackgroundJob job = new CouponsBackgroundJob(mSportId);
        job.doUpdate();
        mInfo = (CouponsBackgroundJob.CouponsInfo) job.getInfo();
        if (mInfo != null) {
            mInfo.setUpdateTimes(onFetchCouponsExecute, System.nanoTime());
        }
    }

    @Override
    protected void onDataLoaded() {
        if (mInfo != null &&
                mInfo.getCoupons() != null) {
            // The key is the sport ID as text; for example, sport 4 is stored under "4".
            DataCache.getInstance().put(InfoType.coupons_data, mInfo, Integer.toString(mSportId));
            mComponent.showCouponsFragment(mSportId, mSportName);
        }
    }
}
