/*
 * A centred text view showing the current day of the month, 1 to 31.
 */
package com.dalmenia.betdroid_lib.carousel.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The "today" icon: today's day of the month.
 */
public class TodayIconView extends TextView {

    public TodayIconView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Read once, here, from a calendar in the device's default time zone.
        setText(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
    }
}
