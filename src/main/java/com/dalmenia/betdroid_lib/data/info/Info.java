package com.dalmenia.betdroid_lib.data.info;

/**
 * The result of a background job.
 */
public class Info {

    private long mUpdateTimeEnd;

    /**
     * @param start System.nanoTime() when the fetch began
     * @param end System.nanoTime() when it ended
     */
    public void setUpdateTimes(long start, long end) {
        mUpdateTimeEnd = end;
    }

    public long getUpdateTimeEnd() {
        return mUpdateTimeEnd;
    }

    /** Expired data still shows, until a new load replaces it: nothing reads the mark. */
    public void setExpired(boolean expired) {
    }
}
