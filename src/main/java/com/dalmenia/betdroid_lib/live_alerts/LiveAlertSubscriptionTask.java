package com.dalmenia.betdroid_lib.live_alerts;

import android.os.AsyncTask;
import android.util.Log;

import com.dalmenia.betdroid_lib.pos.PosManager;

import java.util.List;

/**
 * Sends a screen's subscribe, unsubscribe and exclude parameters to the POS API off the main thread.
 * The screen keeps them in LiveAlertsManager itself, so a failure is only logged.
 */
public class LiveAlertSubscriptionTask extends AsyncTask<List<LiveAlertSubscriptionParams>, Void, Void> {

    @Override
    protected Void doInBackground(List<LiveAlertSubscriptionParams>... params) {
        try {
            PosManager.instance().subscribeToLiveAlerts(params[0]);
        } catch (Exception e) {
            Log.w("LiveAlerts", "subscription not sent", e);
        }
        return null;
    }
}
