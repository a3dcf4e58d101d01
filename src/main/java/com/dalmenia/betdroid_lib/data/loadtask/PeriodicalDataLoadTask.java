package com.dalmenia.betdroid_lib.data.loadtask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.dalmenia.betdroid_lib.data.background_job.BackgroundJob;
import com.dalmenia.betdroid_lib.exceptions.HttpConnectionError;

/**
 * Runs a background job again and again while started: onStart and onFinish come on the main
 * thread around each run, and the next run follows getUpdateInterval() ms after a run ends.
 */
public abstract class PeriodicalDataLoadTask<T> {

    public enum RequestResult {
        /** Nothing was loaded. */
        NONE,
        /** The job ran and its data came from the network. */
        SUCCESS_NETWORK,
        /** The job failed for want of a connection; its error is handed to onFinish. */
        CONNECTION_ERROR,
        /** The job failed otherwise; its error is handed to onFinish. */
        TECHNICAL_ERROR
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final long mStartDelay;
    private boolean mStarted;
    private AsyncTask<Void, Void, Void> mRunningLoad;

    private final Runnable mLoadRunnable = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    public PeriodicalDataLoadTask() {
        this(0);
    }

    /**
     * @param startDelay ms between start() and the first run
     */
    public PeriodicalDataLoadTask(int startDelay) {
        mStartDelay = startDelay;
    }

    protected abstract BackgroundJob<T> getBackgroundJob();

    protected abstract void onStart();

    protected abstract void onFinish(T data, RequestResult resultState, Exception exception);

    public abstract long getUpdateInterval();

    /**
     * Starts the runs; does nothing while already started.
     */
    public void start() {
        start(mStartDelay);
    }

    /**
     * Starts the runs with the first one after startDelay ms; does nothing while already started.
     */
    public void start(long startDelay) {
        if (mStarted) {
            return;
        }
        mStarted = true;
        if (mRunningLoad == null) {
            mHandler.postDelayed(mLoadRunnable, startDelay);
        }
    }

    /**
     * Stops the runs; a run in progress is cancelled and reports nothing.
     */
    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mLoadRunnable);
        cancelRunningLoad();
    }

    /**
     * Runs the job now, dropping a run in progress. While started, the runs go on from this one.
     */
    public void forceUpdate() {
        mHandler.removeCallbacks(mLoadRunnable);
        cancelRunningLoad();
        load();
    }

    private void cancelRunningLoad() {
        if (mRunningLoad != null) {
            mRunningLoad.cancel(false);
            mRunningLoad = null;
        }
    }

    private void load() {
        onStart();
        final BackgroundJob<T> job = getBackgroundJob();
        mRunningLoad = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                job.doUpdate();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                mRunningLoad = null;
                Exception error = job.getErrorInfo();
                onFinish(job.getInfo(), error == null ? RequestResult.SUCCESS_NETWORK
                        : error instanceof HttpConnectionError ? RequestResult.CONNECTION_ERROR : RequestResult.TECHNICAL_ERROR, error);
                if (mStarted) {
                    mHandler.postDelayed(mLoadRunnable, getUpdateInterval());
                }
            }
        };
        mRunningLoad.execute();
    }

    /**
     * Drops the coming run and a run in progress; the runs go on from the next forceUpdate or
     * updateAfter.
     */
    public void cancel() {
        mHandler.removeCallbacks(mLoadRunnable);
        cancelRunningLoad();
    }

    /** Runs the job after delay ms instead of at its planned time. */
    public void updateAfter(long delay) {
        cancel();
        mHandler.postDelayed(mLoadRunnable, delay);
    }
}
