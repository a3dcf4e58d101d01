package com.dalmenia.betdroid_lib.util;

import java.util.Date;

public class TimeHelper {

    /** Whole seconds from now until the date; negative once it has passed. */
    public static long getSecondsToStart(Date startDate) {
        return (startDate.getTime() - System.currentTimeMillis()) / 1000;
    }
}
