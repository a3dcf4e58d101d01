/*
 * Subscribes to the hub group for one game within one event. Registering invokes the join method
 * with the event id and the game id, each wrapped in a one-element array, followed by
 * updateOnSubscribeImmediately. Unregistering invokes the leave method with the same two arrays
 * only. Completion handling is left to commitInvocationFuture.
 */
package com.dalmenia.betdroid_lib.network.signalr.event.observable;

import com.dalmenia.betdroid_lib.network.signalr.DataObservable;
import com.dalmenia.betdroid_lib.network.signalr.ObservableListener;

import com.github.signalr4j.client.SignalRFuture;
import com.github.signalr4j.client.hubs.HubProxy;

public class EventWithGameObservable extends DataObservable {
    private static final String START_OBSERVING_METHOD_NAME = "JoinMarketEventGroup";
    private static final String STOP_OBSERVING_METHOD_NAME = "LeaveMarketEventGroup";

    private final String eventId;
    private final String gameId;
    private final boolean updateOnSubscribeImmediately;

    /**
     * Both ids are kept as strings and sent without validation, so a null id becomes a one-element
     * array holding null.
     */
    public EventWithGameObservable(String eventId, String gameId, boolean updateOnSubscribeImmediately) {
        this.eventId = eventId;
        this.gameId = gameId;
        this.updateOnSubscribeImmediately = updateOnSubscribeImmediately;
    }

    @Override
    public void registerAt(HubProxy hubProxy, boolean doAsync, ObservableListener listener) {
        SignalRFuture<Void> future = hubProxy.invoke(START_OBSERVING_METHOD_NAME,
                new String[] {  eventId }, new String[] { gameId }, updateOnSubscribeImmediately);
        commitInvocationFuture(future, doAsync, listener);
    }

    @Override
    public void unregisterAt(HubProxy hubProxy, boolean doAsync, ObservableListener listener) {
        // The leave call leaves out the immediate-update flag but sends the same id arrays as the
        // join.
        SignalRFuture<Void> future = hubProxy.invoke(STOP_OBSERVING_METHOD_NAME,
                new String[] {  eventId }, new String[] { gameId });
        commitInvocationFuture(future, doAsync, listener);
    }
}
