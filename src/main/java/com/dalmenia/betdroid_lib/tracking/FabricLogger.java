/*
 * A single eagerly built instance reports failures to Crashlytics as non-fatal exceptions, while
 * the static time-stat method needs no instance.
 */
package com.dalmenia.betdroid_lib.tracking;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * Reports to Fabric: failures to Crashlytics, time stats to Answers as custom events.
 */
public class FabricLogger {

    public enum LOGGER {
        BATCH_CRASH
    }

    private static final FabricLogger INSTANCE = new FabricLogger();

    public static FabricLogger getInstance() {
        return INSTANCE;
    }

    public void logException(LOGGER logger, String message) {
        // The logger name leads the message, so BATCH_CRASH with "x" reads "BATCH_CRASH x". The
        // exception is only built here, never thrown.
        Crashlytics.logException(new Exception(logger + " " + message));
    }

    public static void logOnFabricCustomEventForTimeStats(String name, String value) {
        // Each call is one custom event, named by name, with a single attribute called value.
        Answers.getInstance().logCustom(new CustomEvent(name).putCustomAttribute("value", value));
    }
}
