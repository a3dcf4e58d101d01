package com.dalmenia.betdroid_lib.data.background_job;

/**
 * A request for data that runs off the main thread; doUpdate keeps what requestData returned, or the
 * exception it threw.
 */
public abstract class BackgroundJob<T> implements IBackgroundJob<T> {

    private volatile T info;
    private volatile Exception errorInfo;

    protected abstract T requestData() throws Exception;

    @Override
    public void doUpdate() {
        info = null;
        errorInfo = null;
        try {
            info = requestData();
            if (info != null) {
                preparingData(info);
            }
        } catch (Exception e) {
            errorInfo = e;
        }
    }

    /** Fills the info that requestData returned, still off the main thread. */
    protected void preparingData(T info) {
    }

    /** The info rebuilt from data already loaded (e.g. for another market template); by default the same. */
    public T generateData(T info) {
        return info;
    }

    @Override
    public T getInfo() {
        return info;
    }

    public Exception getErrorInfo() {
        return errorInfo;
    }
}
