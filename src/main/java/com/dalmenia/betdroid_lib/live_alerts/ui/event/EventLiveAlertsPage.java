/*
 * Builds a vertical page with a title, a LiveAlertFiltersContainer and a LiveAlertsContainer for
 * the event's sport. It wires both so that a row tap or a filter tap syncs the filters and calls
 * the ChangesListener, then presets the checks from LiveAlertsManager. subscribeToLiveAlerts turns
 * the checked alerts into one subscription param, sends it with LiveAlertSubscriptionTask and
 * appends it to LiveAlertsManager, whose listeners then redraw.
 */
package com.dalmenia.betdroid_lib.live_alerts.ui.event;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlert;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlertSubscriptionParams;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlertSubscriptionTask;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlerts;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlertsManager;
import com.dalmenia.betdroid_lib.live_alerts.SportLiveAlerts;
import com.dalmenia.betdroid_lib.live_alerts.ui.LiveAlertFiltersContainer;
import com.dalmenia.betdroid_lib.live_alerts.ui.LiveAlertsContainer;
import com.dalmenia.betdroid_lib.search.Event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One event's page of the event live-alerts screen: the event's name and its sport's alerts with the All and
 * Top filters, checked as the kept subscription says. Each change is told to the listener.
 */
public class EventLiveAlertsPage extends LinearLayout {

    public interface ChangesListener {
        void onChanged();
    }

    private final EventLiveAlertsData mData;
    private final LiveAlertsContainer mAlertsContainer;

    public EventLiveAlertsPage(Context context, EventLiveAlertsData data, final ChangesListener listener) {
        super(context);
        setOrientation(VERTICAL);
        mData = data;
        Event event = data.getEvent();

        TextView title = new TextView(context);
        title.setText(event.getName());
        title.setPadding(32, 24, 32, 24);
        addView(title);
        final LiveAlertFiltersContainer filters = new LiveAlertFiltersContainer(context, null);
        mAlertsContainer = new LiveAlertsContainer(context, null);
        int colorDisabled = getResources().getColor(R.color.live_alerts_league_disabled);
        int colorActive = getResources().getColor(R.color.live_alerts_league_enabled);
        filters.setAlertColors(colorDisabled, colorActive);
        mAlertsContainer.setAlertColors(colorDisabled, colorActive);
        addView(filters);
        addView(mAlertsContainer);

        // A sport without alerts maps to NONE, which gives an empty list and so no rows.
        mAlertsContainer.createLiveAlerts(Arrays.asList(SportLiveAlerts.getBySportId(event.getSportId()).getLiveAlerts()),
                new LiveAlertsContainer.OnCheckedAlertsChanged() {
                    @Override
                    public void onCheckedAlertsChanged(List<LiveAlert> checkedAlerts) {
                        // Only a row tap reaches this listener, so the filters are synced here;
                        // filter taps sync themselves inside LiveAlertFiltersContainer.
                        filters.setAllAlertsChecked(mAlertsContainer.isAllAlertsChecked());
                        filters.setTopAlertsChecked(mAlertsContainer.isTopAlertsChecked());
                        listener.onChanged();
                    }
                });
        filters.createAlertFilters(mAlertsContainer, new LiveAlertsContainer.OnCheckedAlertsChanged() {
            @Override
            public void onCheckedAlertsChanged(List<LiveAlert> checkedAlerts) {
                listener.onChanged();
            }
        });

        // This is the event's own last-kept param, else its league's whole subscription, so an
        // event covered by its league shows the league's alerts.
        LiveAlertSubscriptionParams current = getCurrentSubscription();
        // With nothing kept and the event offered as subscribed, the top alerts are checked. A
        // kept exclude or unsubscription, or nothing kept for an event not offered as subscribed,
        // leaves every alert unchecked.
        if (current == null && data.isSubscribed()) {
            mAlertsContainer.checkTopAlerts();
        } else if (current != null && current.getAction() == LiveAlertSubscriptionParams.SubscriptionAction.subscription) {
            mAlertsContainer.setCheckedAlerts(LiveAlerts.getLiveAlertsByScoreIds(event.getSportId(), current.getCNSScoreIds()));
        }
        // Presetting the checks does not call the container's listener, so the filters are synced
        // here by hand.
        filters.setAllAlertsChecked(mAlertsContainer.isAllAlertsChecked());
        filters.setTopAlertsChecked(mAlertsContainer.isTopAlertsChecked());
    }

    private LiveAlertSubscriptionParams getCurrentSubscription() {
        Event event = mData.getEvent();
        return LiveAlertsManager.instance().getEventSubscription(event.getLeagueId(), event.getLeagueGroupId(),
                event.getId(), event.getEventGroupId());
    }

    /**
     * Sends the event's subscription with the checked alerts to the POS API and keeps it for the bells. With no
     * alert checked, a subscribed event ends its own subscription, or is left out of its league's; an event
     * that was not subscribed sends nothing.
     */
    public void subscribeToLiveAlerts() {
        Event event = mData.getEvent();
        // Every score id of each checked alert is collected, so one alert can add several ids.
        List<Integer> scores = new ArrayList<>();
        for (LiveAlert alert : mAlertsContainer.getCheckedLiveAlerts()) {
            for (int scoreId : alert.getmCMSScoreID()) {
                scores.add(scoreId);
            }
        }
        LiveAlertSubscriptionParams current = getCurrentSubscription();
        LiveAlertSubscriptionParams.SubscriptionAction action = LiveAlertSubscriptionParams.SubscriptionAction.subscription;
        if (scores.isEmpty()) {
            // With nothing checked and no active subscription, there is nothing to end, so no
            // request is made.
            if (current == null || current.getAction() != LiveAlertSubscriptionParams.SubscriptionAction.subscription) {
                return;
            }
            // For example, if the league is subscribed and the user unchecks every alert of one
            // event, current has no event id, so an exclude with no scores is sent. After that,
            // getEventSubscription finds this event param first, and isEventSubscribed returns
            // false.
            action = current.getEventId() == null ? LiveAlertSubscriptionParams.SubscriptionAction.exclude
                    : LiveAlertSubscriptionParams.SubscriptionAction.unsubscription;
        }
        LiveAlertSubscriptionParams params = new LiveAlertSubscriptionParams(event.getSportId(), action,
                event.getLeagueId(), event.getId(), scores);
        params.setLeagueGroupId(event.getLeagueGroupId());
        params.setEventGroupId(event.getEventGroupId());
        new LiveAlertSubscriptionTask().execute(Collections.singletonList(params));
        // The new param is appended after any earlier one for this event, and getEventSubscription
        // keeps the last match, so it now returns this one.
        LiveAlertsManager.instance().addLiveAlertParams(params);
        // Bells elsewhere redraw from the updated params.
        LiveAlertsManager.instance().notifyListenersForUpdateLiveAlerts();
        Prefs.markUserTriedEventLiveAlerts();
    }
}
