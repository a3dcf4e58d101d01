package com.dalmenia.betdroid_lib.data.background_job;

/**
 * Minimal stand-in until the start work's BackgroundJob is merged: runs requestData once and keeps
 * its result or error.
 */
public abstract class BackgroundJob<T> {

    private T mInfo;
    private Exception mError;

    protected abstract T requestData() throws Exception;

    public void doUpdate() {
        mInfo = null;
        mError = null;
        try {
            mInfo = requestData();
        } catch (Exception e) {
            mError = e;
        }
    }

    public T getInfo() {
        return mInfo;
    }

    public Exception getErrorInfo() {
        return mError;
    }
}
