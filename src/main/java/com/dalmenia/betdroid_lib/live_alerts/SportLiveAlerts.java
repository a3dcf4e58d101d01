package com.dalmenia.betdroid_lib.live_alerts;

import static com.dalmenia.betdroid_lib.live_alerts.LiveAlert.*;

/**
 * The live alerts that a sport offers, by the sport's content API id. NONE: the sport has no live alerts, so
 * no bell is shown for it.
 */
public enum SportLiveAlerts {
    NONE(0),
    FOOTBALL(1, MATCH_START, GOAL, RED_CARD, PENALTY, HALF_TIME, MATCH_END),
    TENNIS(2, MATCH_START, BREAK_OF_SERVE, SET_END, MATCH_END),
    BASKETBALL(3, MATCH_START, PERIOD_END, MATCH_END),
    ICE_HOCKEY(4, MATCH_START, GOAL, PERIOD_END, MATCH_END);

    private final long mSportId;
    private final LiveAlert[] mLiveAlerts;

    SportLiveAlerts(long sportId, LiveAlert... liveAlerts) {
        mSportId = sportId;
        mLiveAlerts = liveAlerts;
    }

    public LiveAlert[] getLiveAlerts() {
        return mLiveAlerts;
    }

    /** The alerts of the sport with this id; NONE for a sport without. */
    public static SportLiveAlerts getBySportId(long sportId) {
        for (SportLiveAlerts alerts : values()) {
            if (alerts.mSportId == sportId) {
                return alerts;
            }
        }
        return NONE;
    }
}
