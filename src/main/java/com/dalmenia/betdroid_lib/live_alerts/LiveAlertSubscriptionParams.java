package com.dalmenia.betdroid_lib.live_alerts;

import java.util.List;

/**
 * One live-alert subscription of the user, as the POS API lists and takes them:
 * {"sportId":4,"action":"subscription","leagueId":9,"leagueGroupId":3,"eventId":77,"eventGroupId":5,"scores":[1,2]}.
 * A whole league has no event id; an exclude names an event left out of a subscribed league.
 */
public class LiveAlertSubscriptionParams {

    public enum SubscriptionAction {
        subscription, unsubscription, exclude
    }

    private long sportId;
    private SubscriptionAction action;
    private long leagueId;
    private Long leagueGroupId;
    private Long eventId;
    private Long eventGroupId;
    private List<Integer> scores;

    public LiveAlertSubscriptionParams(long sportId, SubscriptionAction action, long leagueId, List<Integer> scores) {
        this.sportId = sportId;
        this.action = action;
        this.leagueId = leagueId;
        this.scores = scores;
    }

    public LiveAlertSubscriptionParams(long sportId, SubscriptionAction action, long leagueId, long eventId,
            List<Integer> scores) {
        this(sportId, action, leagueId, scores);
        this.eventId = eventId;
    }

    public long getSportId() {
        return sportId;
    }

    /** The score ids of the chosen alerts (see LiveAlert); empty for an unsubscribe or exclude. */
    public List<Integer> getCNSScoreIds() {
        return scores;
    }

    public SubscriptionAction getAction() {
        return action;
    }

    public long getLeagueId() {
        return leagueId;
    }

    public Long getLeagueGroupId() {
        return leagueGroupId;
    }

    public Long getEventId() {
        return eventId;
    }

    public Long getEventGroupId() {
        return eventGroupId;
    }

    public void setLeagueGroupId(Long leagueGroupId) {
        this.leagueGroupId = leagueGroupId;
    }

    public void setEventGroupId(Long eventGroupId) {
        this.eventGroupId = eventGroupId;
    }
}
