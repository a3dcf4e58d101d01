package com.dalmenia.betdroid_lib.data.background_job;

import com.dalmenia.betdroid_lib.data.info.Info;

public interface IBackgroundJob<T extends Info> {

    /** Runs the request on the calling thread and keeps its result. */
    void doUpdate();

    T getInfo();
}
