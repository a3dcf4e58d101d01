package com.dalmenia.betdroid_lib.live_alerts;

/**
 * One live-alert subscription of the user, as the POS API lists them:
 * {"sportId":4,"leagueId":9,"eventId":0,"alertTypes":["GOAL"]}.
 */
public class LiveAlertSubscriptionParams {
    private long sportId;
    private long leagueId;
    private long eventId;
    private String[] alertTypes;
}
