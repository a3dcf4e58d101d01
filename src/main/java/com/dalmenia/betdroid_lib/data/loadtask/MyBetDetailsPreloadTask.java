/*
 * Preloads the details of one bet slip and then opens its details screen. dataLoading runs the
 * details job for the slip ID and keeps its info. onDataLoaded caches it and opens the screen only
 * when both the info and its bet details are present. A load that yields no details leaves the
 * current screen unchanged.
 */
package com.dalmenia.betdroid_lib.data.loadtask;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.dalmenia.betdroid_lib.data.DataCache;
import com.dalmenia.betdroid_lib.data.InfoType;
import com.dalmenia.betdroid_lib.my_bets.task.MyBetDetailsBackgroundJob;
import com.dalmenia.betdroid_lib.ui.HomeFragmentManager;

public class MyBetDetailsPreloadTask extends PreloadTask {
    private MyBetDetailsBackgroundJob.MyBetDetailsInfo mInfo;

    private HomeFragmentManager mComponent;

    private String mBetslipId;

    public MyBetDetailsPreloadTask(@NonNull Handler handler,
                                   @NonNull PerformingTaskListener listener,
                                   HomeFragmentManager component,
                                   String betslipId) {
        super(handler, listener);
        mComponent = component;
        mBetslipId = betslipId;
    }

    @Override
    protected void dataLoading() {
        MyBetDetailsBackgroundJob job = new MyBetDetailsBackgroundJob(mBetslipId);
        job.doUpdate();
        mInfo = (MyBetDetailsBackgroundJob.MyBetDetailsInfo) job.getInfo();
    }

    @Override
    protected void onDataLoaded() {
        // Both checks are needed because an info object can arrive with null details.
        if (mInfo != null && mInfo.myBetDetails != null) {
            DataCache.getInstance().put(InfoType.mybet_details, mInfo, "");
            mComponent.showMyBetDetailsFragment(mBetslipId);
        }
    }
}
