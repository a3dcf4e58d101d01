/*
 * Subscribes to the full-update group of a single event. Registering sends the event id in a
 * one-element array together with updateOnSubscribeImmediately. Unregistering sends only the
 * array. Both futures pass through commitInvocationFuture with the caller's doAsync flag and
 * listener.
 */
package com.dalmenia.betdroid_lib.network.signalr.event.observable;

import com.dalmenia.betdroid_lib.network.signalr.DataObservable;
import com.dalmenia.betdroid_lib.network.signalr.ObservableListener;

import com.github.signalr4j.client.SignalRFuture;
import com.github.signalr4j.client.hubs.HubProxy;

public class FullEventUpdateObservable extends DataObservable {

    private static final String START_OBSERVING_METHOD_NAME = "joinFullEventGroup";
    private static final String STOP_OBSERVING_METHOD_NAME = "leaveFullEventGroup";

    private final String eventId;
    private final boolean updateOnSubscribeImmediately;

    public FullEventUpdateObservable(String eventId, boolean updateOnSubscribeImmediately) {
        this.eventId = eventId;
        this.updateOnSubscribeImmediately = updateOnSubscribeImmediately;
    }

    @Override
    public void registerAt(HubProxy hubProxy, boolean doAsync, ObservableListener listener) {
        // Two arguments are passed here, so the id array already goes as one argument and needs no
        // extra wrapping, unlike the single-argument leave call below.
        SignalRFuture<Void> future = hubProxy.invoke(START_OBSERVING_METHOD_NAME,
                new String[] { eventId }, updateOnSubscribeImmediately);
        commitInvocationFuture(future, doAsync, listener);
    }

    @Override
    public void unregisterAt(HubProxy hubProxy, boolean doAsync, ObservableListener listener) {
        // Wrapped so the id array is sent as one argument instead of being spread as varargs
        SignalRFuture<Void> future = hubProxy.invoke(STOP_OBSERVING_METHOD_NAME,
                new Object[] { new String[] { eventId } });
        commitInvocationFuture(future, doAsync, listener);
    }
}
