/*
 * Holds the subscription list as an Info. The constructor keeps the given list itself, not a copy,
 * so later changes to that list show through this field.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask;

import com.dalmenia.betdroid_lib.data.info.Info;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlertSubscriptionParams;

import java.util.List;

/**
 * The user's live-alert subscriptions, loaded after login.
 */
public class LiveAlertsInfo extends Info {
    public final List<LiveAlertSubscriptionParams> subscriptions;

    public LiveAlertsInfo(List<LiveAlertSubscriptionParams> subscriptions) {
        this.subscriptions = subscriptions;
    }
}
