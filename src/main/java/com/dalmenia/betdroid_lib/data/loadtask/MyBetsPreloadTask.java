/*
 * Preloads one page of bets for a status filter and then opens the bets screen. dataLoading runs
 * the bets job for the filter, start index and count, and keeps both its error and its info.
 * onDataLoaded caches any info under the start index, and opens the screen only when the job
 * reported no error.
 */
package com.dalmenia.betdroid_lib.data.loadtask;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.dalmenia.betdroid_lib.data.DataCache;
import com.dalmenia.betdroid_lib.data.InfoType;
import com.dalmenia.betdroid_lib.my_bets.task.MyBetsBackgroundJob;
import com.dalmenia.betdroid_lib.pos.MyBetsStatusFilter;
import com.dalmenia.betdroid_lib.ui.HomeFragmentManager;

public class MyBetsPreloadTask extends PreloadTask {
    private Exception mException;
    private MyBetsBackgroundJob.MyBetsInfo mInfo;

    private HomeFragmentManager mComponent;

    private MyBetsStatusFilter mFilter;
    private int mStartIndex;
    private int mCount;

    public MyBetsPreloadTask(@NonNull Handler handler,
                             @NonNull PerformingTaskListener listener,
                             HomeFragmentManager component,
                             MyBetsStatusFilter filter,
                             int startIndex,
                             int count) {
        super(handler, listener);
        mComponent = component;
        mFilter = filter;
        mStartIndex = startIndex;
        mCount = count;
    }

    @Override
    protected void dataLoading() {
        MyBetsBackgroundJob job = new MyBetsBackgroundJob(mFilter, mStartIndex, mCount);
        job.doUpdate();
        // Error and info are kept separately because onDataLoaded acts on each of them
        // independently.
        mException = job.getErrorInfo();
        mInfo = (MyBetsBackgroundJob.MyBetsInfo) job.getInfo();
    }

    @Override
    protected void onDataLoaded() {
        if (mInfo != null) {
            // Caching depends only on info, so info is cached even when an error was reported.
            // Start index 20, for example, is stored under "20".
            DataCache.getInstance().put(InfoType.mybets, mInfo, Integer.toString(mStartIndex));
        }

        // A null info with no error still opens the screen, though nothing was cached.
        if (mException == null) {
            mComponent.showMyBetsFragment(mFilter);
        }
    }
}
