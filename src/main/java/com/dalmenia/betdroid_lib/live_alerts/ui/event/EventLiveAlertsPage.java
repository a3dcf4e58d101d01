package com.dalmenia.betdroid_lib.live_alerts.ui.event;

import android.content.Context;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.live_alerts.LiveAlertSubscriptionParams;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlertSubscriptionTask;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlertsManager;
import com.dalmenia.betdroid_lib.search.Event;

import java.util.ArrayList;
import java.util.Collections;

/*
 * Minimal stand-in until the live alerts work's EventLiveAlertsPage is merged: only the members that
 * EventLiveAlertsFragment calls. The page shows the event; Done subscribes the event; the alert switches come with the live alerts work.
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

    /** Sends the event's subscription (or its end, for an event shown as not subscribed) to the POS API and keeps it for the bells. */
    public void subscribeToLiveAlerts() {
        Event event = mData.getEvent();
        LiveAlertSubscriptionParams params = new LiveAlertSubscriptionParams(event.getSportId(),
                mData.isSubscribed() ? LiveAlertSubscriptionParams.SubscriptionAction.subscription
                        : LiveAlertSubscriptionParams.SubscriptionAction.unsubscription,
                event.getLeagueId(), event.getId(), new ArrayList<Integer>());
        params.setLeagueGroupId(event.getLeagueGroupId());
        params.setEventGroupId(event.getEventGroupId());
        new LiveAlertSubscriptionTask().execute(Collections.singletonList(params));
        LiveAlertsManager.instance().addLiveAlertParams(params);
        LiveAlertsManager.instance().notifyListenersForUpdateLiveAlerts();
    }
}
