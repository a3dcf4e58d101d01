/*
 * Keeps one BetSlipGroupObservable in step with a list of bets. The first setObservedBets call
 * creates it from the bets' ids and adds it to mDataObserver. Later calls pass the new ids to
 * updateResultIds, and unsubscribe empties the id set before removing the observable.
 */
package com.dalmenia.betdroid_lib.network.signalr.betslip;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.betslip.BetWrapper;
import com.dalmenia.betdroid_lib.network.signalr.AbstractDataObserver;
import com.dalmenia.betdroid_lib.network.signalr.DataHandler;
import com.dalmenia.betdroid_lib.network.signalr.HubDataObserver;

import java.util.Collections;
import java.util.List;

/**
 * Группирует всю работу с подпиской на ставки купона.
 */
public class BetslipDataObserver extends AbstractDataObserver {

    private final HubDataObserver mHubObserver;
    private BetSlipGroupObservable mDataObservable;

    public BetslipDataObserver(DataHandler dataHandler) {
        super(dataHandler);

        mHubObserver = BetdroidApplication.instance().getHubDataObserver();
    }

    public void setObservedBets(List<BetWrapper> betWrappers) {
        long[] resultIds = resultIdsOf(betWrappers);
        if (mDataObservable == null) {
            // Passing true asks for an update on subscribe, both here and for ids added later.
            mDataObservable = new BetSlipGroupObservable(resultIds, true);
            mDataObserver.addObservable(mDataObservable);
        } else {
            mDataObservable.updateResultIds(resultIds, true);
        }
    }

    public void unsubscribe() {
        // Emptying first makes the observable, while still registered, send a leave for every
        // current id.
        setObservedBets(Collections.<BetWrapper>emptyList());
        mDataObserver.removeObservable(mDataObservable);
    }

    private long[] resultIdsOf(List<BetWrapper> betWrappers) {
        // Ids follow list order, and an empty list gives an empty array.
        long[] resultIds = new long[betWrappers.size()];
        for (int i = 0; i < betWrappers.size(); i++) {
            BetWrapper betWrapper = betWrappers.get(i);
            resultIds[i] = betWrapper.getId();
        }
        return resultIds;
    }
}
