package com.dalmenia.betdroid_lib.network.signalr;

import android.support.annotation.WorkerThread;

/**
 * Receiver will be called in background thread, so it is developers
 * responsibility to execute all the UI updating code in main (UI) thread.
 */
public interface DataReceiver<T> {
    /**
     * Called only with a non-null parser result.
     */
    @WorkerThread
    void onDataReceive(T data);
}
