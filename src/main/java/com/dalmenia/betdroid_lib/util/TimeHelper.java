package com.dalmenia.betdroid_lib.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.TimeFormatException;

import java.util.Calendar;
import java.util.Date;

/*
 * Minimal stand-in until the start work's TimeHelper is merged: only the members that my bets calls.
 */
public class TimeHelper {

    /** Now, in seconds since 1970 (UTC). */
    public static long currentUnixTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    public static boolean isTheSameDayDates(Date first, Date second) {
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** The day of a bet, e.g. "Dec 17, 2026". */
    public static String formatBetDate(Context context, Date date) {
        return DateFormat.getMediumDateFormat(context).format(date);
    }

    /** Whole seconds from now until the date; negative once it has passed. */
    public static long getSecondsToStart(Date startDate) {
        return (startDate.getTime() - System.currentTimeMillis()) / 1000;
    }

    /** An RFC 3339 time such as "2026-12-17T20:45:00Z"; null when the text is no such time. */
    public static Time parseRfc3339TimeString(String value) {
        Time time = new Time();
        try {
            time.parse3339(value);
        } catch (TimeFormatException e) {
            return null;
        }
        return time;
    }
}
