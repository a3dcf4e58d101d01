package com.dalmenia.betdroid_lib.live_alerts.ui.event;

import android.content.Context;
import android.widget.TextView;

/*
 * Minimal stand-in until the live alerts work's EventLiveAlertsPage is merged: only the members that
 * EventLiveAlertsFragment calls. The page shows the event; the alert switches come with the live alerts work.
 */
public class EventLiveAlertsPage extends TextView {

    public interface ChangesListener {
        void onChanged();
    }

    private final EventLiveAlertsData mData;

    public EventLiveAlertsPage(Context context, EventLiveAlertsData data, ChangesListener listener) {
        super(context);
        mData = data;
        setText(data.getEvent() == null ? "" : data.getEvent().getName());
    }

    public void subscribeToLiveAlerts() {
    }
}
