package com.dalmenia.betdroid_lib.live_alerts.ui.event;

import com.dalmenia.betdroid_lib.search.Event;

/*
 * Minimal stand-in until the live alerts work's EventLiveAlertsData is merged: only the members that my bets calls.
 */
public class EventLiveAlertsData implements java.io.Serializable {

    private final Event mEvent;

    public EventLiveAlertsData(Event event, boolean subscribed) {
        mEvent = event;
    }

    public Event getEvent() {
        return mEvent;
    }
}
