/*
 * Keeps the shared HubDataObserver running only while the remote config enables BCA for the
 * betslip or for event details. Config updates and app minimize/restore events each start or stop
 * observing. The observer is created here for every ObservableEvent and exposed through
 * getDataObserver.
 */
package com.dalmenia.betdroid_lib.network.signalr;

import android.support.annotation.NonNull;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.BcaConfig;
import com.dalmenia.betdroid_lib.util.AppMinimizeRestoreTracker;

import java.util.EnumSet;

public class HubConnectionController implements AppConfig.ConfigListener, AppMinimizeRestoreTracker.Listener {
    private final HubDataObserver mDataObserver;
    private final AppMinimizeRestoreTracker mMinimizeTracker;

    public HubConnectionController(@NonNull BetdroidApplication application, AppConfig appConfig) {
        mMinimizeTracker = application.getMinimizeTracker();
        mMinimizeTracker.registerListener(this);

        mDataObserver = new HubDataObserver(EnumSet.allOf(ObservableEvent.class));

        AppConfig.instance().addConfigListener(this);
        checkConfig(appConfig);
    }


    @Override
    public void onAppRestored() {
        // Unlike checkConfig, this does not ask the minimize tracker for an active activity. A
        // start while already observing is ignored by the observer.
        if (AppConfig.instance().getBcaConfig().isEnabledForBetslip() ||
                AppConfig.instance().getBcaConfig().isEnabledForEventDetails()) {
            mDataObserver.startObserving();
        }
    }

    @Override
    public void onAppMinimized() {
        mDataObserver.stopObserving();
    }

    @Override
    public void onConfigObtained(AppConfig appConfig) {
        checkConfig(appConfig);
    }

    private void checkConfig(AppConfig appCfg) {
        BcaConfig bcaCfg = appCfg.getBcaConfig();
        boolean bcaIsEnabledOnApp = bcaCfg.isEnabledForBetslip() || bcaCfg.isEnabledForEventDetails();
        // Both conditions must hold; for example, BCA enabled with no active activity stops
        // observing.
        boolean needToObserve = bcaIsEnabledOnApp && mMinimizeTracker.hasActiveActivity();
        if (needToObserve){
            mDataObserver.startObserving();
        } else {
            mDataObserver.stopObserving();
        }
    }

    public HubDataObserver getDataObserver(){
        return mDataObserver;
    }
}
