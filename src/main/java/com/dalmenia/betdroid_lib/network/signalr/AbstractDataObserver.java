/*
 * Gives a screen a narrow handle on the application-wide HubDataObserver. The DataHandler passed
 * in is attached on resume and detached on pause, so it receives hub data only while its screen is
 * in the foreground. Connection state and listener calls pass straight through to the shared
 * observer.
 */
package com.dalmenia.betdroid_lib.network.signalr;

import com.dalmenia.betdroid_lib.BetdroidApplication;

public class AbstractDataObserver {
    private final DataHandler mDataHandler;

    protected final HubDataObserver mDataObserver;

    public AbstractDataObserver(DataHandler dataHandler) {
        mDataObserver = BetdroidApplication.instance().getHubDataObserver();
        mDataHandler = dataHandler;
    }

    public void onActivityResume() {
        mDataObserver.addDataHandler(mDataHandler);
    }

    public void onActivityPause() {
        removeDataHandler();
    }

    /**
     * Can also be called on its own, apart from onActivityPause; removing a handler that is not
     * attached leaves the handler list unchanged.
     */
    public void removeDataHandler(){
        mDataObserver.removeDataHandler(mDataHandler);
    }


    public HubDataObserver.HubConnectionState getConnectionState() {
        return mDataObserver.getHubConnectionState();
    }

    public void addConnectionStateListener(HubDataObserver.StateListener listener) {
        mDataObserver.addConnectionStateListener(listener);
    }

    public void removeConnectionStateListener(HubDataObserver.StateListener listener) {
        mDataObserver.removeConnectionStateListener(listener);
    }

    public void addObservableListener(ObservableListener observableListener) {
        mDataObserver.addObservableListener(observableListener);
    }

    public void removeObservableListener(ObservableListener observableListener) {
        mDataObserver.removeObservableListener(observableListener);
    }

}
