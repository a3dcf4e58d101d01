package com.dalmenia.betdroid_lib.data.background_job;

public interface IBackgroundJob<T> {

    /** Runs the request on the calling thread and keeps its result. */
    void doUpdate();

    T getInfo();
}
