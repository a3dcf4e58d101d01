package com.dalmenia.betdroid_lib.data.background_job;

import com.dalmenia.betdroid_lib.data.info.Info;

/**
 * A request for data that runs off the main thread; doUpdate keeps what requestData returned, or
 * the error it threw.
 */
public abstract class BackgroundJob<T extends Info> implements IBackgroundJob<T> {

    private volatile T info;
    private volatile Exception error;

    protected abstract T requestData() throws Exception;

    @Override
    public void doUpdate() {
        info = null;
        error = null;
        try {
            info = requestData();
        } catch (Exception e) {
            error = e;
        }
    }

    @Override
    public T getInfo() {
        return info;
    }

    public Exception getErrorInfo() {
        return error;
    }
}
