/*
 * Subscribes to an event's details group on a SignalR hub. Registering invokes the server's join
 * method, and unregistering invokes its leave method. Each call sends the event id wrapped in a
 * one-element array plus the ids of the specials events. The resulting future goes to
 * commitInvocationFuture in DataObservable, together with the doAsync flag and the listener.
 */
package com.dalmenia.betdroid_lib.network.signalr.event.observable;

import com.dalmenia.betdroid_lib.network.signalr.DataObservable;
import com.dalmenia.betdroid_lib.network.signalr.ObservableListener;

import com.github.signalr4j.client.SignalRFuture;
import com.github.signalr4j.client.hubs.HubProxy;

public class EventDetailsGroupObservable extends DataObservable {
    private static final String START_OBSERVING_METHOD_NAME = "JoinEventDetailsGroup";
    private static final String STOP_OBSERVING_METHOD_NAME = "leaveEventDetailsGroup";

    private final String eventId;
    /**
     * The array is stored by reference and sent as is in both calls, so changes the caller makes
     * to it show up in later invocations.
     */
    private final String[] specialsEventIds;
    private final boolean updateOnSubscribeImmediately;

    public EventDetailsGroupObservable(String eventId, String[] specialsEventIds, boolean updateOnSubscribeImmediately) {
        this.eventId = eventId;
        this.specialsEventIds = specialsEventIds;
        this.updateOnSubscribeImmediately = updateOnSubscribeImmediately;
    }

    @Override
    public void registerAt(HubProxy hubProxy, boolean doAsync, ObservableListener listener) {
        // The join call also sends updateOnSubscribeImmediately as a third argument, while the
        // leave call sends only the two id arrays.
        SignalRFuture<Void> future = hubProxy.invoke(START_OBSERVING_METHOD_NAME,
                new String[] { eventId }, specialsEventIds, updateOnSubscribeImmediately);
        commitInvocationFuture(future, doAsync, listener);
    }

    @Override
    public void unregisterAt(HubProxy hubProxy, boolean doAsync, ObservableListener listener) {
        SignalRFuture<Void> future = hubProxy.invoke(STOP_OBSERVING_METHOD_NAME, new String[] { eventId }, specialsEventIds);
        commitInvocationFuture(future, doAsync, listener);
    }
}
