/*
 * Keeps the betslip's bet list current, using either live pushes from a hub observer or plain
 * loads through a BetSlipDataAdapter. On resume, if the brand config enables BCA for the betslip,
 * it registers a count-change receiver plus connection and observable listeners, and it subscribes
 * the current bets once the hub is connected. If BCA is off or the hub is not connected, the
 * adapter loads the data itself. Pushed actions arrive on a worker thread and are merged on the
 * application handler into a copy of the list for the list adapter. Pause undoes what resume
 * registered.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.WorkerThread;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.adapters.IReferencedItemsDataListAdapter;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.data.IBwinDataLoadListener;
import com.dalmenia.betdroid_lib.network.signalr.DataHandler;
import com.dalmenia.betdroid_lib.network.signalr.DataObservable;
import com.dalmenia.betdroid_lib.network.signalr.DataReceiver;
import com.dalmenia.betdroid_lib.network.signalr.HubDataObserver;
import com.dalmenia.betdroid_lib.network.signalr.ObservableListener;
import com.dalmenia.betdroid_lib.network.signalr.betslip.BetslipDataActionParser;
import com.dalmenia.betdroid_lib.network.signalr.betslip.BetslipDataMerger;
import com.dalmenia.betdroid_lib.network.signalr.betslip.BetslipDataObserver;
import com.dalmenia.betdroid_lib.network.signalr.betslip.jsonmapping.BetslipDataActions;
import com.dalmenia.betdroid_lib.util.Broadcast;

import java.util.ArrayList;
import java.util.List;

class BetslipDataSource implements DataReceiver<BetslipDataActions>, HubDataObserver.StateListener, ObservableListener {
    private BetSlipDataAdapter mBetslipDataAdapter;
    private BetslipDataObserver mBetslipDataObserver;
    private BetslipDataMerger mBetslipDataMerger;
    private List<BetWrapper> mAllBetsList;
    private BetdroidApplication mApplication;

    /**
     * Each time the betslip count changes, the current list object is sent to the observer again,
     * so bets added or removed since the last subscription are picked up.
     */
    private BroadcastReceiver betslipEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mBetslipDataObserver.setObservedBets(mAllBetsList);
        }
    };

    private boolean isBcaEnabled;
    private HubDataObserver.StateListener mHubConnectionStateListenerDelegate;

    /**
     * mAllBetsList is always element 0 of the array, whatever betListIndex is, while the adapter
     * gets the whole array and the index. Parsed pushes from the observer's handler come back to
     * this object's onDataReceive.
     */
    BetslipDataSource(BetPlacementLogic logic, List<BetWrapper>[] allBetsList, int betListIndex) {
        mApplication = BetdroidApplication.instance();
        mAllBetsList = allBetsList[0];
        mBetslipDataAdapter = new BetSlipDataAdapter();
        mBetslipDataObserver = new BetslipDataObserver(new DataHandler<BetslipDataActions>(new BetslipDataActionParser(), this));
        mBetslipDataAdapter.init(logic, allBetsList, betListIndex);
        mBetslipDataMerger = new BetslipDataMerger();
    }

    IReferencedItemsDataListAdapter getListAdapter(Context context) {
        return mBetslipDataAdapter.getListAdapter(context);
    }

    void setHubConnectionStateListener(HubDataObserver.StateListener listener) {
        mHubConnectionStateListenerDelegate = listener;
    }

    void addDataLoadListener(IBwinDataLoadListener dataLoadListener) {
        mBetslipDataAdapter.addDataLoadListener(dataLoadListener);
    }

    void removeDataLoadListener(IBwinDataLoadListener dataLoadListener) {
        mBetslipDataAdapter.removeDataLoadListener(dataLoadListener);
    }

    public void onActivityResume(Activity activity, boolean isLoadListener) {
        mBetslipDataAdapter.onActivityResume(activity, isLoadListener);

        mBetslipDataObserver.onActivityResume();

        // The flag is read again on each resume and stored, so unsubscibeBCA only tears down
        // receivers and listeners that this resume registered.
        isBcaEnabled = AppConfig.instance().getBcaConfig().isEnabledForBetslip();
        boolean startFetchData = isBcaEnabled;
        if(isBcaEnabled) {
            Broadcast.registerReceiverFor(mApplication, betslipEventReceiver,
                    Broadcast.Event.BETSLIP_COUNT_CHANGED);
            mBetslipDataObserver.addConnectionStateListener(this);
            mBetslipDataObserver.addObservableListener(this);
            // Even with BCA on, the adapter loads by itself while the hub is not yet connected;
            // onConnectionStateChanged subscribes the bets later, once the state becomes
            // CONNECTED.
            startFetchData = mBetslipDataObserver.getConnectionState() == HubDataObserver.HubConnectionState.CONNECTED;
            if(startFetchData) {
                mBetslipDataObserver.setObservedBets(mAllBetsList);
            }
        }
        if(!startFetchData) {
            mBetslipDataAdapter.startLoad();
        }
    }

    public void onActivityPause() {
        mBetslipDataAdapter.onActivityPause();

        mBetslipDataObserver.onActivityPause();
        unsubscibeBCA();
    }

    public void unsubscibeBCA(){
        // This relies on the flag from the last resume. The adapter's update task is cancelled in
        // every case.
        if(isBcaEnabled) {
            Broadcast.unregisterReceiver(mApplication, betslipEventReceiver);
            mBetslipDataObserver.removeConnectionStateListener(this);
            mBetslipDataObserver.removeObservableListener(this);
            mBetslipDataObserver.unsubscribe();
            mBetslipDataObserver.removeDataHandler();
        }
        cancelUpdateTask();
    }

    void cancelUpdateTask() {
        mBetslipDataAdapter.cancelUpdateTask();
    }

    public void refresh() {
        mBetslipDataAdapter.refresh();
    }

    @Override
    public void onConnectionStateChanged(HubDataObserver.HubConnectionState previousState, HubDataObserver.HubConnectionState state) {
        // While connected, the hub pushes updates, so manual refresh is disabled and the bets are
        // subscribed again. Any other state turns refresh back on. The optional delegate, which
        // may be null, is told afterwards.
        if(state == HubDataObserver.HubConnectionState.CONNECTED) {
            mBetslipDataAdapter.disableRefresh(true);
            mBetslipDataObserver.setObservedBets(mAllBetsList);
        } else {
            mBetslipDataAdapter.disableRefresh(false);
        }
        if(mHubConnectionStateListenerDelegate != null) {
            mHubConnectionStateListenerDelegate.onConnectionStateChanged(previousState, state);
        }
    }

    @Override
    public void onObservableRegistrationSuccess(DataObservable observable) {
        // A successful registration means pushed data will arrive, so the adapter's own refresh is
        // switched off; a failed registration switches it back on.
        mBetslipDataAdapter.disableRefresh(true);
    }

    @Override
    public void onObservableRegistrationFail(DataObservable observable) {
        mBetslipDataAdapter.disableRefresh(false);
    }

    @Override
    @WorkerThread
    public void onDataReceive(final BetslipDataActions dataActions) {
        // This runs on a worker thread, so the merge and the adapter update are posted to the
        // application handler. The merge works on a copy, so mAllBetsList is not changed by it;
        // only the list adapter receives the merged result.
        mApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                List<BetWrapper> oldList = new ArrayList<BetWrapper>(mAllBetsList);
                mBetslipDataMerger.mergeBetslipActionsTo(oldList, dataActions);

                // The cast requires the data adapter's list adapter to be a BetSlipListAdapter;
                // any other type throws ClassCastException.
                BetSlipListAdapter betSlipListAdapter = (BetSlipListAdapter) mBetslipDataAdapter.getListAdapter(mApplication);
                betSlipListAdapter.updateDataAndNotifyDataSetChanged(oldList);
            }
        });
    }

    void updateList(final boolean invalidateCurrentFragmentsOnly, final int screenIndex, final boolean isSuccessful) {
        mBetslipDataAdapter.updateList(invalidateCurrentFragmentsOnly, screenIndex, isSuccessful);
    }
}
