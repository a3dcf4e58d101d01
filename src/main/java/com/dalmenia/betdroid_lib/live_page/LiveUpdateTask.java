/*
 * Periodically loads the live data using the currently selected market template ids; the interval
 * value it reports is 10000. Only results that succeed over the network are cached under
 * live_pages and passed to every registered listener; other outcomes are dropped.
 */
package com.dalmenia.betdroid_lib.live_page;

import android.support.annotation.NonNull;

import com.dalmenia.betdroid_lib.data.DataCache;
import com.dalmenia.betdroid_lib.data.InfoType;
import com.dalmenia.betdroid_lib.data.background_job.BackgroundJob;
import com.dalmenia.betdroid_lib.data.background_job.LiveBackgroundJob;
import com.dalmenia.betdroid_lib.data.info.LiveInfo;
import com.dalmenia.betdroid_lib.data.loadtask.PeriodicalDataLoadTask;
import com.dalmenia.betdroid_lib.search.LiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LiveUpdateTask extends PeriodicalDataLoadTask<LiveInfo> {

    private List<Listener> mListeners = new ArrayList<>();
    private int[] marketTemplateIds = new int[0];

    /**
     * Keeps only the map's values, in the map's iteration order; for example {1→7, 2→9} yields [7,
     * 9].
     */
    void setMarketTemplateIds(Map<Integer, Integer> marketTemplateIds) {
        int[] integersMap = new int[marketTemplateIds.size()];
        int i = 0;
        for (Map.Entry<Integer, Integer> entry : marketTemplateIds.entrySet()) {
            integersMap[i] = entry.getValue();
            i++;
        }
        setMarketTemplateIds(integersMap);
    }

    void setMarketTemplateIds(int[] marketTemplateIds) {
        this.marketTemplateIds = marketTemplateIds;
    }

    @Override
    protected BackgroundJob<LiveInfo> getBackgroundJob() {
        return new LiveBackgroundJob(marketTemplateIds);
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onFinish(LiveInfo info, RequestResult resultState, Exception exception) {
        if (resultState == RequestResult.SUCCESS_NETWORK) {
            DataCache.getInstance().put(InfoType.live_pages, info);

            for (Listener l : mListeners) {
                // A null info becomes an empty list, so listeners never receive null.
                l.onDataReceived(info != null ? info.getData() : new ArrayList<LiveData>());
            }
        }
    }

    @Override
    public long getUpdateInterval() {
        return 10000;
    }

    public void registerListener(Listener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(Listener listener) {
        mListeners.remove(listener);
    }

    public interface Listener {
        void onDataReceived(@NonNull List<LiveData> data);
    }
}
