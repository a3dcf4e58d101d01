package com.dalmenia.betdroid_lib.data.loadtask;

import android.os.Handler;
import android.support.annotation.NonNull;

/**
 * Loads the data a screen needs before it opens: dataLoading runs on a worker thread, then
 * onDataLoaded on the handler's thread, and the listener is told when the task starts and ends.
 */
public abstract class PreloadTask implements Runnable {

    public interface PerformingTaskListener {

        void onTaskStarted(PreloadTask task);

        void onTaskFinished(PreloadTask task);
    }

    private final Handler mHandler;
    private final PerformingTaskListener mListener;

    public PreloadTask(@NonNull Handler handler, @NonNull PerformingTaskListener listener) {
        mHandler = handler;
        mListener = listener;
    }

    /** Runs on a worker thread. */
    protected abstract void dataLoading();

    /** Runs on the handler's thread after dataLoading. */
    protected abstract void onDataLoaded();

    public void start() {
        mListener.onTaskStarted(this);
        new Thread(this, getClass().getSimpleName()).start();
    }

    @Override
    public void run() {
        dataLoading();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onDataLoaded();
                mListener.onTaskFinished(PreloadTask.this);
            }
        });
    }
}
