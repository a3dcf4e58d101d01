/*
 * Registers itself for connectivity broadcasts with the application context and keeps the last
 * known state in connected. On each broadcast it reads the active network again and calls the
 * listeners only when the state has changed, so repeated broadcasts with the same state stay
 * silent.
 */
package com.dalmenia.betdroid_lib.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the network and tells the listeners when it goes and comes back.
 */
public class NetworkManager extends BroadcastReceiver {

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    private final Context context;
    private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private boolean connected;

    public NetworkManager(Context context) {
        // Uses the application context, not the caller's, so the registration is tied to the
        // application rather than to the caller's activity.
        this.context = context.getApplicationContext();
        // Read before registering, so the first broadcast is compared with the real starting
        // state.
        connected = readConnected();
        this.context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private boolean readConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isConnected() {
        // Asks the system each time instead of returning the cached field.
        return readConnected();
    }

    public void registerConnectionListener(ConnectionListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterConnectionListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean now = readConnected();
        if (now == connected) return;
        connected = now;
        for (ConnectionListener listener : listeners) {
            if (now) listener.onConnected();
            else listener.onDisconnected();
        }
    }
}
