/*
 * Loads game results for a fixed list of result IDs and wraps each one for the bet slip.
 * requestData stores the fetched results in a field and returns an empty bets info. preparingData
 * then appends one wrapper per result, in fetched order, to that info's list. preparingData reads
 * mResults, so requestData must run first.
 */
package com.dalmenia.betdroid_lib.data.background_job;

import com.dalmenia.betdroid_lib.betslip.BetWrapper;
import com.dalmenia.betdroid_lib.betslip.BetsInfo;
import com.dalmenia.betdroid_lib.data.info.ListItemsInfo;
import com.dalmenia.betdroid_lib.search.Result;
import com.dalmenia.betdroid_lib.search.SearchManager;

import java.util.ArrayList;
import java.util.List;

public class BetSlipBackgroundJob extends BackgroundJob<ListItemsInfo<BetWrapper>> {

    private final List<Long> mResultIDs;

    private List<Result> mResults;

    public BetSlipBackgroundJob(List<Long> resultIDs) {
        mResultIDs = resultIDs;
    }

    @Override
    protected ListItemsInfo<BetWrapper> requestData() {
        mResults = SearchManager.instance().getGameResults(mResultIDs);

        // items are filled in preparingData
        return new BetsInfo(new ArrayList<BetWrapper>());
    }

    @Override
    protected void preparingData(ListItemsInfo<BetWrapper> listItemsInfo) {
        super.preparingData(listItemsInfo);

        List<BetWrapper> wrapperItems = listItemsInfo.getItems();

        for (Result result : mResults) {
            wrapperItems.add(new BetWrapper(result));
        }
    }
}
