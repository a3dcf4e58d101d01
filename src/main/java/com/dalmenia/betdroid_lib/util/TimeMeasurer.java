/*
 * Measures elapsed time in microseconds from System.nanoTime between start and stop and logs it at
 * info level under the tag TIME.
 */
package com.dalmenia.betdroid_lib.util;

import android.util.Log;

public class TimeMeasurer {
    private long startTime;

    public TimeMeasurer() {
    }

    public TimeMeasurer start() {
        startTime = System.nanoTime() / 1000;
        return this;
    }

    public void stop() {
        stop("OPERATION TIME");
    }

    public void stop(String operationName) {
        long estimatedTime = System.nanoTime() / 1000 - startTime;
        Log.i("TIME", operationName + ": " + Long.toString(estimatedTime));
    }
}
