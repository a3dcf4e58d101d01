package com.dalmenia.betdroid_lib.data;

/**
 * Told when new data of its type has arrived.
 */
public interface UpdateDataListener<T> {

    void onDataReceived(T data);
}
