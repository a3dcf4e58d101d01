package com.dalmenia.betdroid_lib.data.background_job;

import com.dalmenia.betdroid_lib.data.info.Info;

/**
 * A request for data that runs off the main thread; doUpdate keeps what requestData returned.
 */
public abstract class BackgroundJob<T extends Info> implements IBackgroundJob<T> {

    private volatile T info;

    protected abstract T requestData();

    @Override
    public void doUpdate() {
        info = requestData();
    }

    @Override
    public T getInfo() {
        return info;
    }
}
