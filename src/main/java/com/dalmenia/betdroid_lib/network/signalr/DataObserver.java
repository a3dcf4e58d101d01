/*
 * Contract for starting and stopping a data stream and for managing the observables registered on
 * it.
 */
package com.dalmenia.betdroid_lib.network.signalr;

public interface DataObserver {
    void startObserving();

    void stopObserving();

    void addObservable(DataObservable observable);

    void removeObservable(DataObservable observable);

    void clearObservables();
}
