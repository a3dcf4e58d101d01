package com.dalmenia.betdroid_lib.live_alerts.ui.event;

import com.dalmenia.betdroid_lib.search.Event;

import java.io.Serializable;

/**
 * One event of the event live-alerts screen. Subscribed: the page offers the event as subscribed (its top
 * alerts checked) while no subscription of it is kept, as when the user tapped the event's own bell.
 */
public class EventLiveAlertsData implements Serializable {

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
