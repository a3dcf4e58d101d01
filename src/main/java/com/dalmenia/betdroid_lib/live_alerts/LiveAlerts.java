package com.dalmenia.betdroid_lib.live_alerts;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the alerts that a subscription's score ids stand for.
 */
public class LiveAlerts {

    /** The sport's alerts that have one of these score ids, in the sport's order. */
    public static List<LiveAlert> getLiveAlertsByScoreIds(long sportId, List<Integer> scoreIds) {
        List<LiveAlert> alerts = new ArrayList<>();
        for (LiveAlert alert : SportLiveAlerts.getBySportId(sportId).getLiveAlerts()) {
            for (int scoreId : alert.getmCMSScoreID()) {
                if (scoreIds != null && scoreIds.contains(scoreId)) {
                    alerts.add(alert);
                    break;
                }
            }
        }
        return alerts;
    }
}
