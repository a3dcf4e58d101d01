package com.dalmenia.betdroid_lib.util;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;

/**
 * The app's local broadcasts: one action per event, the data under EXTRA_DATA.
 */
public final class Broadcast {

    public static final String EXTRA_DATA = "data";

    public enum Event {
        BETSLIP_COUNT_CHANGED,
        /** The user's balance: {amount as shown, currency}. */
        MY_BALANCE_UPDATED;

        public String action() {
            return Broadcast.class.getName() + "." + name();
        }
    }

    private Broadcast() {
    }

    public static void sendBroadcast(Context context, Event event, Parcelable data) {
        send(context, new Intent(event.action()).putExtra(EXTRA_DATA, data));
    }

    public static void sendBroadcast(Context context, Event event, Serializable data) {
        send(context, new Intent(event.action()).putExtra(EXTRA_DATA, data));
    }

    private static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
