/*
 * Callback telling whether a DataObservable's registration on the hub succeeded or failed.
 */
package com.dalmenia.betdroid_lib.network.signalr;

public interface ObservableListener {

    public void onObservableRegistrationSuccess(DataObservable dataObservable);

    public void onObservableRegistrationFail(DataObservable dataObservable);
}
