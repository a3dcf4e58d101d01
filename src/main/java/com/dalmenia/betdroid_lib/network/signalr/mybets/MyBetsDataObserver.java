/*
 * Tracks which betslips have their early payout updates observed, with one
 * EarlyPayoutGroupObservable per betslip id. The observedItems map records which ids already have
 * an observable, and each addition or removal there is mirrored on mDataObserver so the two stay
 * in step. setObservedBets and setObservedBetIds replace the whole set: unwanted ids are dropped
 * first and new ones added after, while ids present in both keep their existing observable.
 */
package com.dalmenia.betdroid_lib.network.signalr.mybets;

import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.network.signalr.AbstractDataObserver;
import com.dalmenia.betdroid_lib.network.signalr.DataHandler;
import com.dalmenia.betdroid_lib.util.ArrayUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyBetsDataObserver extends AbstractDataObserver {
    /**
     * Keyed by the betslip id string; a key is present exactly while its observable is registered
     * through this class.
     */
    private Map<String, EarlyPayoutGroupObservable> observedItems = new HashMap<>();

    public MyBetsDataObserver(DataHandler dataHandler) {
        super(dataHandler);
    }

    public void addObservedBetId(String betId) {
        // Duplicate ids are ignored, so calling this twice with the same id registers only one
        // observable.
        if (!observedItems.containsKey(betId)) {
            EarlyPayoutGroupObservable observable = new EarlyPayoutGroupObservable(new String[] { betId });
            observedItems.put(betId, observable);
            mDataObserver.addObservable(observable);
        }
    }

    public void removeObservedBetId(Long betId) {
        // Observed items are keyed by the string form of the bet id
        String key = String.valueOf(betId);
        // For example, 42L becomes the key "42", and a null betId becomes "null", which matches
        // only an entry stored under that string.
        if (observedItems.containsKey(key)) {
            EarlyPayoutGroupObservable observable = observedItems.get(key);
            observedItems.remove(key);
            mDataObserver.removeObservable(observable);
        }
    }

    public void setObservedBetIds(String[] betIds) {
        // Removal goes through the iterator, so the map can shrink during the loop without a
        // ConcurrentModificationException.
        Iterator<String> iterator = observedItems.keySet().iterator();
        while(iterator.hasNext()) {
            String betId = iterator.next();
            if (!ArrayUtils.contains(betIds, betId)) {
                EarlyPayoutGroupObservable observable = observedItems.get(betId);
                mDataObserver.removeObservable(observable);
                iterator.remove();
            }
        }

        // Ids that are already kept are skipped by addObservedBetId; for example, with {1,2}
        // observed and {2,3} requested, 1 is removed, 2 stays and 3 is added.
        for (String betId : betIds) {
            addObservedBetId(betId);
        }
    }

    /**
     * Collects betslip numbers in list order, so an empty list removes every observed id.
     */
    public void setObservedBets(List<MyBet> bets) {
        String[] betIds = new String[bets.size()];

        for (int i = 0; i < bets.size(); i++) {
            MyBet myBet = bets.get(i);
            betIds[i] = myBet.getBetslipNumber();
        }

        setObservedBetIds(betIds);
    }
}
