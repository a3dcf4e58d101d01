package com.dalmenia.betdroid_lib.my_bets.task;

import com.dalmenia.betdroid_lib.data.DataCache;
import com.dalmenia.betdroid_lib.data.InfoType;
import com.dalmenia.betdroid_lib.data.background_job.BackgroundJob;
import com.dalmenia.betdroid_lib.data.loadtask.PeriodicalDataLoadTask;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.pos.MyBetsStatusFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The controller through this it is possible to change MyBets (user bets) status filter and bets index.
 * Bets update performed by the certain time interval, see {@link MyBetListUpdateTask#getUpdateInterval()}.
 */
public class MyBetListUpdateTask extends PeriodicalDataLoadTask<MyBetsBackgroundJob.MyBetsInfo> {

    private List<MyBet> mBets;
    private MyBetsStatusFilter mStatusFilter;
    private int mRequestedBetsStartIndex;
    private int mRequestedBetsCount;
    private boolean mStatusFilterChanged;
    /**
     * mBets starts null, so the first job fetches the list anyway. After that, every 20th network
     * success forces a full reload.
     */
    private int mSuccessRequestCount = 1;
    private List<Listener> mListeners = new ArrayList<>();

    /**
     * @param statusFilter      The filter of user bets. Only {@link MyBet}, which satisfies filter conditions
     *                          will be returned.
     * @param betsStartIndex    bets starting position.
     * @param betsCount         items count.
     */
    public MyBetListUpdateTask(MyBetsStatusFilter statusFilter, int betsStartIndex, int betsCount) {
        super(1);
        mStatusFilter = statusFilter;
        mRequestedBetsStartIndex = betsStartIndex;
        mRequestedBetsCount = betsCount;
    }

    @Override
    protected BackgroundJob<MyBetsBackgroundJob.MyBetsInfo> getBackgroundJob() {
        // for every 20th request use statusFilter, startIndex and count
        // it will trigger full update
        if (mSuccessRequestCount % 20 == 0) {
            return new MyBetsBackgroundJob(mStatusFilter, mRequestedBetsStartIndex, mRequestedBetsCount);
        }

        // Reuses the bets from the last response and only refreshes their cash-out data and
        // events. Changing the filter, start index or count does not clear mBets. Until
        // resetRequestCount or setMyBets is called, light updates keep the old list under the new
        // parameters.
        return new MyBetsBackgroundJob(mStatusFilter, mRequestedBetsStartIndex, mRequestedBetsCount, mBets);
    }

    @Override
    protected void onStart() {
        for (Listener listener : mListeners) {
            listener.onLoadingStarted();
        }
    }

    @Override
    protected void onFinish(MyBetsBackgroundJob.MyBetsInfo data, RequestResult resultState, Exception ex) {
        if(resultState == RequestResult.SUCCESS_NETWORK) {
            ++mSuccessRequestCount;
        }
        // Listeners are told about every result, including failures where data is null.
        for (Listener listener : mListeners) {
            listener.onDataReceived(data, resultState, mStatusFilterChanged);
        }
        // The filter-changed flag is delivered with one result only, then cleared.
        mStatusFilterChanged = false;
        if (data != null) {
            // The cache is keyed by start index, so each page is kept separately.
            DataCache.getInstance().put(InfoType.mybets, data, Integer.toString(mRequestedBetsStartIndex));
            mBets = data.myBets;
        }
    }

    @Override
    public long getUpdateInterval() {
        return 5000L;
    }

    public void updateStatusFilter(MyBetsStatusFilter statusFilter) {
        // A second call with the same filter before the next result sets the flag back to false.
        mStatusFilterChanged = mStatusFilter != statusFilter;
        updateBetsRequestParams(statusFilter, mRequestedBetsStartIndex, mRequestedBetsCount);
    }

    public void updateStartIndex(int startIndex) {
        updateBetsRequestParams(mStatusFilter, startIndex, mRequestedBetsCount);
    }

    public int getStartIndex() {
        return mRequestedBetsStartIndex;
    }

    public void updateBetsRequestParams(MyBetsStatusFilter statusFilter, int startIndex, int betsCount) {
        mStatusFilter = statusFilter;
        mRequestedBetsStartIndex = startIndex;
        mRequestedBetsCount = betsCount;
    }

    public void setMyBets(List<MyBet> mBets) {
        this.mBets = mBets;
    }

    public void registerListener(Listener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(Listener listener) {
        mListeners.remove(listener);
    }

    /**
     * Makes the next request a full update of the bets.
     */
    public void resetRequestCount() {
        mSuccessRequestCount = 0;
    }

    public interface Listener {
        void onDataReceived(MyBetsBackgroundJob.MyBetsInfo data, RequestResult resultState, boolean statusFilterChanged);
        void onLoadingStarted();
    }
}
