package com.dalmenia.betdroid_lib.live_alerts;

import com.dalmenia.betdroid_lib.R;

/**
 * One alert a user can ask for (a goal, a red card, ...): its title and the score ids (CNS) that the POS
 * API subscribes for it. Top alerts are the ones checked by default.
 */
public enum LiveAlert {
    GOAL(R.string.live_alert_goal, true, 1),
    RED_CARD(R.string.live_alert_red_card, true, 2),
    PENALTY(R.string.live_alert_penalty, false, 3),
    MATCH_START(R.string.live_alert_match_start, false, 10),
    HALF_TIME(R.string.live_alert_half_time, false, 11),
    PERIOD_END(R.string.live_alert_period_end, false, 12),
    SET_END(R.string.live_alert_set_end, true, 13),
    BREAK_OF_SERVE(R.string.live_alert_break_of_serve, false, 14),
    MATCH_END(R.string.live_alert_match_end, true, 15, 16);

    private final int mTitleID;
    private final boolean mTop;
    private final int[] mCMSScoreID;

    LiveAlert(int titleID, boolean top, int... cmsScoreID) {
        mTitleID = titleID;
        mTop = top;
        mCMSScoreID = cmsScoreID;
    }

    public int getTitleID() {
        return mTitleID;
    }

    public boolean isTop() {
        return mTop;
    }

    public int[] getmCMSScoreID() {
        return mCMSScoreID;
    }
}
