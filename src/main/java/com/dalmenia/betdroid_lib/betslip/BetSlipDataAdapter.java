/*
 * Feeds the bet slip list: it holds the placement logic and the set of bet lists, creates one
 * BetSlipListAdapter from them on first request, and supplies a background job that refreshes the
 * bets of the first list at the brand's configured interval. init must run before
 * createListAdapter, since the list adapter is built from those fields.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.content.Context;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.adapters.IReferencedItemsDataListAdapter;
import com.dalmenia.betdroid_lib.data.BwinDataListAdapter;
import com.dalmenia.betdroid_lib.data.InfoType;
import com.dalmenia.betdroid_lib.data.background_job.BetSlipBackgroundJob;
import com.dalmenia.betdroid_lib.data.background_job.IBackgroundJob;
import com.dalmenia.betdroid_lib.data.info.Info;

import java.util.ArrayList;
import java.util.List;

public class BetSlipDataAdapter extends BwinDataListAdapter<BetsInfo, BetWrapper> {

    private BetPlacementLogic mBetPlacementLogic;
    private List<BetWrapper>[] mBetsSet;
    private int mCurrentListIndex;
    private BetSlipListAdapter mBetSlipListAdapter;

    public void init(BetPlacementLogic betPlacementLogic, List<BetWrapper>[] betsSet, int currentListIndex) {
        this.mBetPlacementLogic = betPlacementLogic;
        this.mBetsSet = betsSet;
        this.mCurrentListIndex = currentListIndex;
    }

    @Override
    protected Info getCachedInfo() {
        return null;
    }

    @Override
    protected IReferencedItemsDataListAdapter<BetWrapper> createListAdapter(Context context) {
        // Created only once; later init calls do not reach an existing list adapter.
        if (mBetSlipListAdapter == null) {
            mBetSlipListAdapter = new BetSlipListAdapter(context, mBetPlacementLogic, mBetsSet, mCurrentListIndex);
        }
        return mBetSlipListAdapter;
    }

    @Override
    protected InfoType getInfoType() {
        return InfoType.selected_bets_list;
    }

    @Override
    public IBackgroundJob getBackgroundJob() {
        List<Long> listIDs = new ArrayList<Long>();
        // Only ids from list 0 are sent, whatever mCurrentListIndex is; an empty list gives a job
        // with an empty id list.
        for (BetWrapper bet : mBetsSet[0]) {
            listIDs.add(bet.getId());
        }
        return new BetSlipBackgroundJob(listIDs);
    }

    @Override
    protected long getUpdateInterval() {
        return BetdroidApplication.instance().getBrandConfig().getBetSlipUpdateInterval();
    }

    /**
     * createListAdapter must have run first, otherwise mBetSlipListAdapter is null here.
     */
    public void updateList(boolean isBetSlipUpdate, int listIndex, boolean isDataChanged) {
        mCurrentListIndex = listIndex;
        mBetSlipListAdapter.updateList(isBetSlipUpdate, listIndex, isDataChanged);
    }
}
