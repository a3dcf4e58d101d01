/*
 * Sends a ping to a SignalR hub at a fixed interval using an Android Handler. startAutoPing clears
 * any queued tasks and posts a task that invokes the hub's ping method and re-posts itself while
 * the flag stays set. stopAutoPing clears the flag and the queue.
 */
package com.dalmenia.betdroid_lib.network.signalr;

import android.os.Handler;

import com.google.gson.JsonElement;

import com.github.signalr4j.client.hubs.HubProxy;

/**
 * Класс для того, чтобы слать пинг время от времени.
 */
public class HubProxyTester {

    private static final int PING_INTERVAL_MS = 300000; // 5 min
    private static final String PING_METHOD_NAME = "ping";

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, so pings
     * run on that thread.
     */
    private Handler pingTaskHandler = new Handler();
    private boolean isAutoPingStarted;

    public void startAutoPing(final HubProxy hubProxy) {
        isAutoPingStarted = true;
        // Clearing first leaves only one ping chain alive if startAutoPing is called twice.
        pingTaskHandler.removeCallbacksAndMessages(null);
        pingTaskHandler.postDelayed(new Runnable() {
            @Override public void run() {
                pingHubProxy(hubProxy);
                if (isAutoPingStarted) {
                    pingTaskHandler.postDelayed(this, PING_INTERVAL_MS);
                }
            }
        }, PING_INTERVAL_MS);
    }

    public void stopAutoPing(final HubProxy hubProxy) {
        isAutoPingStarted = false;
        pingTaskHandler.removeCallbacksAndMessages(null);
    }

    private void pingHubProxy(final HubProxy hubProxy) {

        try {
            // The argument is the current time in milliseconds as a decimal string.
            String pingParameter = Long.toString(System.currentTimeMillis());
            hubProxy.invoke(PING_METHOD_NAME, pingParameter);
        } catch (Exception e) {
        }
    }

    public void handlePingResponse(JsonElement[] pongArguments) {
    }
}
