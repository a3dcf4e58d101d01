package com.dalmenia.betdroid_lib.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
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
        /** A bet request went out: its BetPlacementInfo. */
        BET_PLACEMENT_STARTED,
        /** A bet request got its final answer: its BetPlacementResponse. */
        BET_PLACEMENT_FINISHED,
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

    public static void registerReceiverFor(Context context, BroadcastReceiver receiver, Event... events) {
        IntentFilter filter = new IntentFilter();
        for (Event event : events) {
            filter.addAction(event.action());
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /** A receiver of some of the app's broadcasts: each hands its event and data to onActionDataReceive. */
    public abstract static class Receiver extends BroadcastReceiver {

        private final Event[] mEvents;

        protected Receiver(Event... events) {
            mEvents = events;
        }

        /** The data as sent: an array of texts, or null. */
        public abstract void onActionDataReceive(Event event, CharSequence[] values);

        @Override
        public void onReceive(Context context, Intent intent) {
            for (Event event : mEvents) {
                if (event.action().equals(intent.getAction())) {
                    Serializable data = intent.getSerializableExtra(EXTRA_DATA);
                    onActionDataReceive(event, data instanceof CharSequence[] ? (CharSequence[]) data : null);
                }
            }
        }
    }

    /** Registers the receiver for its events. */
    public static void registerReceiver(Context context, Receiver receiver) {
        registerReceiverFor(context, receiver, receiver.mEvents);
    }
}
