package com.dalmenia.betdroid_lib.live_alerts.ui.event;

import com.dalmenia.betdroid_lib.search.Event;

/*
 * Minimal stand-in until the live alerts work's EventLiveAlertsData is merged: only the members that my bets calls.
 */
public class EventLiveAlertsData implements java.io.Serializable {

    private final Event mEvent;
    private final boolean mSubscribed;

    public EventLiveAlertsData(Event event, boolean subscribed) {
        mEvent = event;
        mSubscribed = subscribed;
    }

    public boolean isSubscribed() {
        return mSubscribed;
    }

    public Event getEvent() {
        return mEvent;
    }
}
