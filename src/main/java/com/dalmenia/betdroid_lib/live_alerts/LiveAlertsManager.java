package com.dalmenia.betdroid_lib.live_alerts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The user's live-alert subscriptions as the app knows them: loaded after login, then kept as the alert
 * screens send them. A league or league group is matched by either id; the lists with bell icons listen for
 * changes. Used on the main thread.
 */
public class LiveAlertsManager {

    /** A list or page that shows bells and redraws them when the subscriptions change. */
    public interface OnLiveAlertsChangedListener {
        void onLiveAlertsChanged();
    }

    private static final LiveAlertsManager sInstance = new LiveAlertsManager();

    private final List<LiveAlertSubscriptionParams> mParams = new ArrayList<>();
    private final List<OnLiveAlertsChangedListener> mListeners = new ArrayList<>();

    public static LiveAlertsManager instance() {
        return sInstance;
    }

    public void registerAlertsChangedListener(OnLiveAlertsChangedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterAlertsChangedListener(OnLiveAlertsChangedListener listener) {
        mListeners.remove(listener);
    }

    public void notifyListenersForUpdateLiveAlerts() {
        for (OnLiveAlertsChangedListener listener : new ArrayList<>(mListeners)) {
            listener.onLiveAlertsChanged();
        }
    }

    /** The subscriptions the POS API lists after login replace those kept. */
    public void setSubscriptions(List<LiveAlertSubscriptionParams> params) {
        mParams.clear();
        if (params != null) {
            mParams.addAll(params);
        }
        notifyListenersForUpdateLiveAlerts();
    }

    public void addLiveAlertParams(LiveAlertSubscriptionParams param) {
        mParams.add(param);
    }

    /** Drops every kept param of the league, whole-league and per-event. */
    public void clearLeagueSubscriptionParams(Long leagueId, Long leagueGroupId) {
        for (Iterator<LiveAlertSubscriptionParams> it = mParams.iterator(); it.hasNext(); ) {
            if (isOfLeague(it.next(), leagueId, leagueGroupId)) {
                it.remove();
            }
        }
    }

    /** The whole league's param (the one without an event), or null. */
    public LiveAlertSubscriptionParams getLeagueSubscription(Long leagueId, Long leagueGroupId) {
        for (LiveAlertSubscriptionParams param : mParams) {
            if (param.getEventId() == null && isOfLeague(param, leagueId, leagueGroupId)) {
                return param;
            }
        }
        return null;
    }

    public List<LiveAlertSubscriptionParams> getLeagueSubscriptionsByLeagueId(Long leagueId) {
        return subscriptions(leagueId, null);
    }

    public List<LiveAlertSubscriptionParams> getLeagueSubscriptionsByLeagueGroupId(Long leagueGroupId) {
        return subscriptions(null, leagueGroupId);
    }

    /**
     * An event is subscribed by its own subscription, or by its league's while the league does not exclude
     * it.
     */
    public boolean isEventSubscribed(Long leagueId, Long leagueGroupId, Long eventId, Long eventGroupId) {
        LiveAlertSubscriptionParams param = getEventSubscription(leagueId, leagueGroupId, eventId, eventGroupId);
        return param != null && param.getAction() == LiveAlertSubscriptionParams.SubscriptionAction.subscription;
    }

    /**
     * The param that decides the event's alerts: the one kept last for the event itself, else its league's
     * whole subscription, else null.
     */
    public LiveAlertSubscriptionParams getEventSubscription(Long leagueId, Long leagueGroupId, Long eventId, Long eventGroupId) {
        LiveAlertSubscriptionParams eventParam = null;
        LiveAlertSubscriptionParams leagueParam = null;
        for (LiveAlertSubscriptionParams param : mParams) {
            if (!isOfLeague(param, leagueId, leagueGroupId)) {
                continue;
            }
            boolean ofEvent = param.getEventId() != null && (same(param.getEventId(), eventId) || same(param.getEventGroupId(), eventGroupId));
            if (ofEvent) {
                eventParam = param;
            } else if (param.getEventId() == null && param.getAction() == LiveAlertSubscriptionParams.SubscriptionAction.subscription) {
                leagueParam = param;
            }
        }
        return eventParam != null ? eventParam : leagueParam;
    }

    private List<LiveAlertSubscriptionParams> subscriptions(Long leagueId, Long leagueGroupId) {
        List<LiveAlertSubscriptionParams> result = new ArrayList<>();
        for (LiveAlertSubscriptionParams param : mParams) {
            if (param.getAction() == LiveAlertSubscriptionParams.SubscriptionAction.subscription
                    && isOfLeague(param, leagueId, leagueGroupId)) {
                result.add(param);
            }
        }
        return result;
    }

    private static boolean isOfLeague(LiveAlertSubscriptionParams param, Long leagueId, Long leagueGroupId) {
        return same(param.getLeagueId(), leagueId) || same(param.getLeagueGroupId(), leagueGroupId);
    }

    private static boolean same(Long a, Long b) {
        return a != null && a.equals(b);
    }
}
