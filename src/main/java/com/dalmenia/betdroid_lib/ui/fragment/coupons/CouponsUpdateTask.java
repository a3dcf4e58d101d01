/*
 * Periodically loads coupons for one sport in the background and passes the result to registered
 * listeners. Each run builds a fresh job from the current sport id, so setSportId takes effect on
 * the next run. Listeners get a start call, then a data call only after a network success, and an
 * end call after every finish.
 */
package com.dalmenia.betdroid_lib.ui.fragment.coupons;

import android.support.annotation.NonNull;
import android.text.format.DateUtils;

import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.data.DataCache;
import com.dalmenia.betdroid_lib.data.InfoType;
import com.dalmenia.betdroid_lib.data.background_job.BackgroundJob;
import com.dalmenia.betdroid_lib.data.loadtask.PeriodicalDataLoadTask;
import com.dalmenia.betdroid_lib.pos.Coupon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CouponsUpdateTask extends PeriodicalDataLoadTask<CouponsBackgroundJob.CouponsInfo> {

    private int mSportId;
    private List<Listener> mListeners = new ArrayList<>();

    CouponsUpdateTask() {
        // Uses the unknown sport until setSportId is called.
        mSportId = Sports.Unknown.id;
    }

    public void setSportId(int sportId) {
        mSportId = sportId;
    }

    @Override
    protected BackgroundJob<CouponsBackgroundJob.CouponsInfo> getBackgroundJob() {
        return new CouponsBackgroundJob(mSportId);
    }

    @Override
    protected void onStart() {
        for (Listener l : mListeners) {
            l.onDataLoadStart();
        }
    }

    @Override
    protected void onFinish(CouponsBackgroundJob.CouponsInfo couponsInfo, RequestResult resultState, Exception e) {
        // Only network results are cached under the sport id and delivered; any other result just
        // ends the load. Null info is delivered as an empty list.
        if (resultState == RequestResult.SUCCESS_NETWORK) {
            DataCache.getInstance().put(InfoType.coupons_data, couponsInfo, Integer.toString(mSportId));
            List<Coupon> couponList = couponsInfo == null ? Collections.<Coupon>emptyList() : couponsInfo.getCoupons();
            for (Listener l : mListeners) {
                l.onDataReceived(couponList);
            }
        }

        for (Listener l : mListeners) {
            l.onDataLoadEnd();
        }
    }

    @Override
    public long getUpdateInterval() {
        // Ten minutes, i.e. 600000 ms, between runs.
        return DateUtils.MINUTE_IN_MILLIS * 10;
    }

    /**
     * Plain list: a listener registered twice gets each event twice, and unregistering removes one
     * occurrence.
     */
    public void registerListener(Listener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(Listener listener) {
        mListeners.remove(listener);
    }

    public interface Listener {
        void onDataLoadStart();

        void onDataLoadEnd();

        void onDataReceived(@NonNull List<Coupon> couponList);
    }
}
