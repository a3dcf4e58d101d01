/*
 * Maps each observable event to the event name the SignalR hub uses for it.
 */
package com.dalmenia.betdroid_lib.network.signalr;

public enum ObservableEvent {

    UPDATE_OBJECTS("updateObjects"),

    UPDATE_EARLY_PAYOUT("updateEarlyPayout"),

    PONG("Pong");

    private String signalrName;

    public String getSignalrName() {
        return signalrName;
    }

    private ObservableEvent(String signalrName) {
        this.signalrName = signalrName;
    }
}
