/*
 * Owns one SignalR hub connection and keeps it alive while observing is on. startObserving
 * connects, and each failed, slow or timed-out connection schedules another attempt after a delay.
 * stopObserving cancels pending work and tears the connection down on a separate thread. On
 * connect it subscribes to each configured event, fans every message out to the registered
 * DataHandlers, registers the DataObservables and starts a ping test. Library callback threads and
 * the handler thread share the fields, so most of them are volatile, atomic or copy-on-write.
 */
package com.dalmenia.betdroid_lib.network.signalr;

import android.os.Handler;
import android.os.Looper;

import com.dalmenia.betdroid_lib.environments.BcaTransport;
import com.dalmenia.betdroid_lib.environments.EnvironmentManager;
import com.google.gson.JsonElement;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import com.github.signalr4j.client.Action;
import com.github.signalr4j.client.Connection;
import com.github.signalr4j.client.ConnectionState;
import com.github.signalr4j.client.ErrorCallback;
import com.github.signalr4j.client.Logger;
import com.github.signalr4j.client.Platform;
import com.github.signalr4j.client.StateChangedCallback;
import com.github.signalr4j.client.http.android.AndroidPlatformComponent;
import com.github.signalr4j.client.hubs.HubConnection;
import com.github.signalr4j.client.hubs.HubProxy;
import com.github.signalr4j.client.transport.AutomaticTransport;
import com.github.signalr4j.client.transport.ClientTransport;
import com.github.signalr4j.client.transport.HttpClientTransport;
import com.github.signalr4j.client.transport.LongPollingTransport;
import com.github.signalr4j.client.transport.ServerSentEventsTransport;
import com.github.signalr4j.client.transport.WebsocketTransport;

public final class HubDataObserver implements DataObserver {

    private static final String PROXY_HUB_NAME = "betContentHub";
    private static final int MAX_CONNECTION_ATTEMPTS = Integer.MAX_VALUE;
    /**
     * Attempt numbers start here; the slow-connection task and any retry after a previously
     * successful connection both restart from it.
     */
    private static final int FIRST_CONNECTION_ATTEMPT = 1;

    static {
        // Runs once when the class loads, so the platform component is in place before any
        // connection is created; its proxy port comes from EnvironmentManager.
        Platform.loadPlatformComponent(new AndroidPlatformComponent() {
            @Override
            public boolean useProxy() {
                getProxyHost();
                getProxyPort();
                return false;
            }

            @Override
            public int getProxyPort() {
                return EnvironmentManager.getBetContentApiProxyPort();
            }
        });
    }

    public enum HubConnectionState {
        DISCONNECTED,
        CONNECTING,
        CONNECTED
    }

    /**
     * Called on the main thread with the state before and after the change, and only when the
     * state actually changes.
     */
    public interface StateListener {
        void onConnectionStateChanged(HubConnectionState previousState, HubConnectionState newState);
    }

    /**
     * Replaced on every connection attempt and set to null by disconnectFromHub; callbacks running
     * on library threads read them.
     */
    private volatile HubConnection connection;
    private volatile HubProxy hubProxy;
    /**
     * Posts to the looper of the constructing thread and holds delayed starts and retries, all of
     * which stopObserving clears.
     */
    private final Handler connectionTaskHandler;
    private final Handler uiThreadHandler;
    private final List<DataObservable> observables;
    private final HubProxyTester hubProxyTester;
    private volatile List<DataHandler> dataHandlers;
    private volatile HubConnectionState hubConnectionState;
    private volatile List<StateListener> stateListeners;
    private volatile List<ObservableListener> observableListeners;
    /**
     * True from a successful startObserving until stopObserving. compareAndSet makes a second
     * start or stop a no-op, and the connect callback checks it to drop a connection that finished
     * after a stop.
     */
    private final AtomicBoolean isObservingStarted;
    private final AtomicBoolean resetAttemptCounter;//indicates if we need to reset attempts counter on next connection try
    /**
     * Shared by the slow-connection callback and, after connect, the heartbeat timeout. It drops
     * the current connection unless it is already disconnected, then takes the failure path with
     * attempt 1, which schedules a fresh connection if still observing.
     */
    private final Runnable connectionClosedTask = new Runnable() {
        @Override
        public void run() {
            log("connectionClosedTask started");
            if (connection != null && connection.getState() != ConnectionState.Disconnected) {
                connection.disconnect();
            }
            
            onFailedConnection(hubProxy, FIRST_CONNECTION_ATTEMPT);
        }
    };
    /**
     * Single listener handed to every observable. It reads observableListeners at call time, so a
     * listener added before a pending registration completes still hears its outcome.
     */
    private final ObservableListener observableListenersDelegator = new ObservableListener() {
        @Override
        public void onObservableRegistrationSuccess(DataObservable observable) {
            for (ObservableListener l : observableListeners) {
                l.onObservableRegistrationSuccess(observable);
            }
        }

        @Override
        public void onObservableRegistrationFail(DataObservable observable) {
            for (ObservableListener l : observableListeners) {
                l.onObservableRegistrationFail(observable);
            }
        }
    };
    private final EnumSet<ObservableEvent> observableEvents;

    /**
     * The given events decide which hub streams onSuccessfulConnection subscribes to. This must
     * run on a thread with a Looper, because connectionTaskHandler is built with the no-argument
     * Handler constructor.
     */
    public HubDataObserver(EnumSet<ObservableEvent> events) {
        connectionTaskHandler = new Handler();
        uiThreadHandler = new Handler(Looper.getMainLooper());
        hubProxyTester = new HubProxyTester();
        // create lists
        dataHandlers = new CopyOnWriteArrayList<>();
        observables = new CopyOnWriteArrayList<>();
        stateListeners = new ArrayList<>();
        observableListeners = new CopyOnWriteArrayList<>();
        // set state
        hubConnectionState = HubConnectionState.DISCONNECTED;
        isObservingStarted = new AtomicBoolean(false);
        resetAttemptCounter = new AtomicBoolean(false);
        // add events
        observableEvents = events;
    }

    public HubConnectionState getHubConnectionState() {
        return hubConnectionState;
    }

    public boolean isObserving() {
        return isObservingStarted.get();
    }

    /**
     * Only the first call after construction or a stop connects. The state moves to CONNECTING
     * before the attempt, so listeners see it at once.
     */
    @Override
    public void startObserving() {
        if (isObservingStarted.compareAndSet(false, true)) {
            dispatchHubConnectionStateChange(HubConnectionState.CONNECTING);
            connectToHub(FIRST_CONNECTION_ATTEMPT);
        }
    }

    /**
     * The start runs on connectionTaskHandler after delay milliseconds; a stopObserving before
     * then removes it.
     */
    public void startObservingWithDelay(final long delay) {
        connectionTaskHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startObserving();
            }
        },delay);
    }

    /**
     * Clears queued starts and retries even when not observing. The disconnect and the
     * DISCONNECTED state happen only on the true-to-false change, so a repeated call only clears
     * the queue.
     */
    @Override
    public void stopObserving() {
        // remove tasks if we have some waiting
        connectionTaskHandler.removeCallbacksAndMessages(null);
        // if we observing then just disconnect
        if (isObservingStarted.compareAndSet(true, false)) {
            disconnectFromHub();
            dispatchHubConnectionStateChange(HubConnectionState.DISCONNECTED);
        }
    }

    /**
     * Builds a fresh connection and proxy on each attempt, so the query values are re-read. A slow
     * connection triggers connectionClosedTask. Success goes to onSuccessfulConnection unless
     * observing was stopped meanwhile, and an error goes to onFailedConnection with this attempt
     * number.
     */
    private void connectToHub(final int attempt) {

        log("Connection attempt #" + attempt);
        connection = HubConnector.createConnectionToHost();
        hubProxy = connection.createHubProxy(PROXY_HUB_NAME);
        connection.stateChanged(new StateChangedCallback() {
            @Override
            public void stateChanged(ConnectionState oldState, final ConnectionState newState) {
                log("Connection state: " + oldState.name() + " -> " + newState.name());
            }
        });
        Logger logger = connection.getLogger();
        ClientTransport transport = selectClientTransport(logger);
        connection.connectionSlow(connectionClosedTask);
        connection.
        start(transport).
        done(new Action<Void>() {
            @Override
            public void run(Void value) throws Exception {
                log("Connected to hub OK");

                //check if during the connection attempt we was not stopped by client
                if (isObservingStarted.get()) {
                    onSuccessfulConnection(hubProxy);
                    setConnectionTimeOutTask(connection, connectionClosedTask);
                } else {
                    // terminate started connection
                    if (connection != null) {
                        // The start finished after stopObserving, so this connection is closed
                        // rather than used; the field is re-checked because disconnectFromHub may
                        // already have set it to null.
                        connection.disconnect();
                    }

                    dispatchHubConnectionStateChange(HubConnectionState.DISCONNECTED);
                }
            }
        }).
        onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                log("Connection to hub failed");
                onFailedConnection(hubProxy, attempt);
            }
        });
    }

    /**
     * Maps the transport chosen in EnvironmentManager to a signalr4j transport; any value not
     * listed falls back to the automatic one.
     */
    private HttpClientTransport selectClientTransport(Logger logger) {
        BcaTransport bcaTransport = EnvironmentManager.getBetContentApiTransport();
        HttpClientTransport hct;
        switch (bcaTransport) {
            case AUTO:
                hct = new AutomaticTransport(logger);
                break;
            case WEBSOCKET:
                hct = new WebsocketTransport(logger);
                break;
            case SSE:
                hct = new ServerSentEventsTransport(logger);
                break;
            case LONG_POLLING:
                hct = new LongPollingTransport(logger);
                break;
            default:
                hct = new AutomaticTransport(logger);
                break;
        }
        return hct;
    }

    /**
     * Points the heartbeat monitor's timeout callback at timeOutTask by reflection on private
     * fields of the library's Connection. If either the lookup or the assignment throws, the
     * exception is swallowed and the monitor is left as it was.
     */
    private void setConnectionTimeOutTask(Connection connection, final Runnable timeOutTask) {
        Object heartBeatMonitor = null;
        try {
            Field monitorFiled = Connection.class.getDeclaredField("mHeartbeatMonitor");
            monitorFiled.setAccessible(true);
            heartBeatMonitor = monitorFiled.get(connection);
        } catch (Exception e) {
        }

        try {
            Field onTimeoutFiled = heartBeatMonitor.getClass().getDeclaredField("mOnTimeout");
            onTimeoutFiled.setAccessible(true);
            onTimeoutFiled.set(heartBeatMonitor, timeOutTask);
        } catch (Exception e) {
        }
    }

    /**
     * After the event subscriptions, every listed observable is registered asynchronously on the
     * new proxy, then CONNECTED is announced and auto-ping begins.
     */
    protected void onSuccessfulConnection(HubProxy hubProxy) {
        // when successfully connected then allow to reset attempts counter on next connection
        resetAttemptCounter.set(true);

        // subscribe to streams on proxy
        for (final ObservableEvent event : observableEvents) {
            // Each message arrives on the library's receive thread. Every attached DataHandler
            // gets it in list order, and PONG replies also go to hubProxyTester.
            hubProxy.subscribe(event.getSignalrName()).addReceivedHandler(new Action<JsonElement[]>() {
                @Override
                public void run(JsonElement[] eventData) throws Exception {

                    log("Received new event: " + String.valueOf(event));

                    // dataHandlers is copy-on-write, so screens attaching or detaching handlers
                    // during this loop do not disturb it.
                    for (DataHandler dataHandler : dataHandlers) {
                        dataHandler.handleDataInBackground(event, eventData);
                    }

                    if (event == ObservableEvent.PONG) {
                        hubProxyTester.handlePingResponse(eventData);
                    }
                }
            });
        }

        // subscription on proxy
        for (DataObservable subscription : observables) {
            registerObservable(hubProxy, subscription, true);
        }
        // notify listeners
        dispatchHubConnectionStateChange(HubConnectionState.CONNECTED);

        // start simple 'auto-ping' client -> server -> client request
        hubProxyTester.startAutoPing(hubProxy);
    }

    /**
     * While observing, this moves to CONNECTING and schedules another attempt. After a connection
     * that had succeeded, numbering restarts at 1; otherwise it goes up by one. For example,
     * attempts 1 and 2 fail, attempt 3 connects, and a later drop schedules attempt 1 again. When
     * not observing, the state becomes DISCONNECTED and nothing is scheduled. Auto-ping stops in
     * both cases.
     */
    protected void onFailedConnection(HubProxy hubProxy, int attempt) {
        // The bound keeps attempt + 1 from overflowing; once the counter reaches
        // Integer.MAX_VALUE, no further retry is scheduled.
        if (isObservingStarted.get() && attempt < Integer.MAX_VALUE) {
            dispatchHubConnectionStateChange(HubConnectionState.CONNECTING);
            if (resetAttemptCounter.compareAndSet(true, false)) { // if we was successfully connected before
                // when we was successfully connected before then reset the attempt counter
                tryConnectLater(FIRST_CONNECTION_ATTEMPT);
            } else {
                tryConnectLater(attempt + 1);
            }
        } else {
            dispatchHubConnectionStateChange(HubConnectionState.DISCONNECTED);
            // otherwise do nothing, we will not try to reconnect
        }
        // when trying to reconnect then stop auto-ping client
        hubProxyTester.stopAutoPing(hubProxy);
    }

    /**
     * Posted on connectionTaskHandler so stopObserving can cancel it. getConstDelayForAttempt
     * returns 60000 ms whatever the attempt, so each retry waits one minute.
     */
    private void tryConnectLater(final int attempt) {
        connectionTaskHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectToHub(attempt);
            }
        }, getConstDelayForAttempt(attempt));
    }

    private long getExpDelayForAttempt(int attempt) {
        return (long) (250 * Math.pow(2, attempt - 1));
    }

    @SuppressWarnings("unused")
    private long getConstDelayForAttempt(int attemp){
        return 60000;
    }

    /**
     * Stops pinging, passes the current connection and proxy to a background thread for teardown,
     * then clears both fields. The thread holds its own references, so the nulling does not affect
     * it.
     */
    private void disconnectFromHub() {
        hubProxyTester.stopAutoPing(hubProxy);
        // disconnect connection and unsubscribe event
        disconnectAsync(connection, hubProxy, observables);
        connection = null;
        hubProxy = null;
    }

    /**
     * Teardown runs on a new thread, so the caller is not held up by the blocking unregister
     * calls. A connected hub first loses its event subscriptions, then each observable
     * unregisters, then it disconnects. A connecting or reconnecting one is simply disconnected,
     * and any other state is left alone. A ConcurrentModificationException ends the thread
     * quietly.
     */
    private void disconnectAsync(final HubConnection hubConnection, final HubProxy proxy,
            final List<DataObservable> dataObservables) {

        if (hubConnection != null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (hubConnection.getState() == ConnectionState.Connected) {
                            if (proxy != null) {
                                removeSubscriptions(proxy);
                                unregisterObservables(dataObservables, proxy);
                            }
                            hubConnection.disconnect();
                        } else if (hubConnection.getState() == ConnectionState.Connecting ||
                                hubConnection.getState() == ConnectionState.Reconnecting) {
                            hubConnection.disconnect();
                        }
                        log("Disconnected from hub");
                    } catch (ConcurrentModificationException e) {
                        return;
                    }
                }
            });
            thread.start();
        }
    }

    private void removeSubscriptions(HubProxy proxy) {
        // unsubscribe from events to allow observable unregister themselves
        for (ObservableEvent event : observableEvents) {
            proxy.removeSubscription(event.getSignalrName());
        }
    }

    /**
     * Each unregister waits for its invocation because doAsync is false. An exception from one
     * observable is logged and the loop goes on to the next.
     */
    private void unregisterObservables(List<DataObservable> dataObservables, HubProxy proxy) {
        // unregister all observables and unsubscribe from events
        for (DataObservable observable : dataObservables) {
            try {
                unregisterObservable(proxy, observable, false);
            } catch (Exception e) {
                log("disconnectAsync exception: " + e.toString());
            }
        }
    }

    /**
     * Kept in the list so every later connection registers it. If observing, it is also registered
     * on the current proxy at once; any exception there is ignored, leaving registration to the
     * next successful connect.
     */
    @Override
    public void addObservable(DataObservable dataObservable) {
        observables.add(dataObservable);
        if (isObservingStarted.get()) {
            try{
                registerObservable(hubProxy, dataObservable, true);
            } catch (Exception e){
            }
        }

    }

    /**
     * Removed from the list first, so no later connection registers it; unregistering from the
     * current proxy is best effort, with exceptions ignored.
     */
    @Override
    public void removeObservable(DataObservable dataObservable) {
        observables.remove(dataObservable);
        if (isObservingStarted.get()) {
            try{
                unregisterObservable(hubProxy, dataObservable, true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The copy-on-write list iterates over a snapshot, so removing each entry inside the loop
     * neither skips entries nor throws.
     */
    @Override
    public void clearObservables() {
        for (DataObservable observable : observables) {
            removeObservable(observable);
        }
    }

    private void registerObservable(HubProxy hubProxy, DataObservable dataObservable, boolean doAsync) {
        dataObservable.registerAt(hubProxy, doAsync, observableListenersDelegator);
    }

    private void unregisterObservable(HubProxy hubProxy, DataObservable dataObservable, boolean doAsync) {
        dataObservable.unregisterAt(hubProxy, doAsync, observableListenersDelegator);
    }

    void addDataHandler(DataHandler dataHandler) {
        dataHandlers.add(dataHandler);
    }

    void removeDataHandler(DataHandler dataHandler) {
        dataHandlers.remove(dataHandler);
    }

    void addConnectionStateListener(StateListener connectionStateListener) {
        stateListeners.add(connectionStateListener);
    }

    void removeConnectionStateListener(StateListener connectionStateListener) {
        stateListeners.remove(connectionStateListener);
    }

    void addObservableListener(ObservableListener observableListener) {
        observableListeners.add(observableListener);
    }

    void removeObservableListener(ObservableListener observableListener) {
        observableListeners.remove(observableListener);
    }

    /**
     * The stored state is updated on every call, but listeners are notified only on an actual
     * change and only if any are registered. The previous and new states are captured before
     * posting, so the main-thread runnable reports this exact transition even if another one
     * follows first. For example, a retry's CONNECTING after CONNECTING posts nothing.
     */
    private void dispatchHubConnectionStateChange(final HubConnectionState state) {
        final boolean stateChanged = hubConnectionState != state;
        final HubConnectionState previousState = hubConnectionState;

        hubConnectionState = state;

        if (stateChanged && !stateListeners.isEmpty()) {
            uiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (StateListener l : stateListeners) {
                        l.onConnectionStateChanged(previousState, state);
                    }
                }
            });
        }
    }

    private void log(String msg) {
    }
}
