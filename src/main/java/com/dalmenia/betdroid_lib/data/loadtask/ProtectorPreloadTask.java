/*
 * Fetches bet protection data for a set of picks and hands it, with the stake, back to the bet
 * placement logic. dataLoading queries the POS manager with the pick infos only. The stake is not
 * part of the request; it is carried through to onDataLoaded, which calls back only when insurance
 * info came back.
 */
package com.dalmenia.betdroid_lib.data.loadtask;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.dalmenia.betdroid_lib.betslip.BetPlacementLogic;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtection;
import com.dalmenia.betdroid_lib.betslip.betprotector.InsuranceInfo;
import com.dalmenia.betdroid_lib.pos.PosManager;

public class ProtectorPreloadTask extends PreloadTask {

    private InsuranceInfo mInsuranceInfo;

    private final BetPlacementLogic mComponent;

    private final BetProtection.PickInfo[] mPickInfo;
    /**
     * Kept only to pass back alongside the result.
     */
    private final double mStake;

    public ProtectorPreloadTask(@NonNull Handler handler,
                                @NonNull PerformingTaskListener listener,
                                BetPlacementLogic component,
                                BetProtection.PickInfo[] pickInfos,
                                double stake) {
        super(handler, listener);
        mComponent = component;
        mPickInfo = pickInfos;
        mStake = stake;
    }

    @Override
    protected void dataLoading() {
        mInsuranceInfo = PosManager.instance().getProtectionInfo(mPickInfo);
    }

    @Override
    protected void onDataLoaded() {
        // A null result ends the task silently, and the bet placement logic gets no callback at
        // all.
        if (mInsuranceInfo != null) {
            mComponent.onDataLoaded(mInsuranceInfo, mStake);
        }
    }
}
