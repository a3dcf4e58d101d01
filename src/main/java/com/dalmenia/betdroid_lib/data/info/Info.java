package com.dalmenia.betdroid_lib.data.info;

/**
 * The result of a background job.
 */
public class Info {

    private long mUpdateTimeStart;
    private long mUpdateTimeEnd;

    /**
     * @param start System.nanoTime() when the fetch began
     * @param end System.nanoTime() when it ended
     */
    public void setUpdateTimes(long start, long end) {
        mUpdateTimeStart = start;
        mUpdateTimeEnd = end;
    }

    public long getUpdateTimeEnd() {
        return mUpdateTimeEnd;
    }

    private boolean mExpired;

    /** Expired data still shows, until a new load replaces it. */
    public void setExpired(boolean expired) {
        mExpired = expired;
    }
}
