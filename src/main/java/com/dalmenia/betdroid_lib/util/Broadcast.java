package com.dalmenia.betdroid_lib.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;

/**
 * App-wide events inside the app, each with its data under EXTRA_DATA.
 */
public final class Broadcast {

    public static final String EXTRA_DATA = "data";

    public enum Event {
        /** The user's balance: {amount as shown, currency}. */
        MY_BALANCE_UPDATED;

        public String action() {
            return Broadcast.class.getName() + "." + name();
        }
    }

    private Broadcast() {
    }

    public static void sendBroadcast(Context context, Event event, Serializable data) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(event.action()).putExtra(EXTRA_DATA, data));
    }
}
