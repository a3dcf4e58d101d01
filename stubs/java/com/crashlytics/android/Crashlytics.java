/*
 * Stand-in for Fabric's Crashlytics (com.crashlytics.android), a crash reporting service that can not be had
 * here: keeps the non-fatal exceptions the app logs instead of sending them.
 */
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics {
    private static final List<Throwable> loggedExceptions = new ArrayList<>();

    public static synchronized void logException(Throwable throwable) {
        loggedExceptions.add(throwable);
    }

    public static synchronized List<Throwable> getLoggedExceptions() {
        return new ArrayList<>(loggedExceptions);
    }
}
