/*
 * Background job that loads the user's live-alert subscriptions. It does this only when live
 * alerts are enabled and someone is logged in, and returns null otherwise.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.data.background_job.BackgroundJob;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlertSubscriptionParams;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.pos.PosManager;

import java.util.List;

public class LiveAlertsUpdateTask extends BackgroundJob<LiveAlertsInfo> {

    @Override
    protected LiveAlertsInfo requestData() {
        LiveAlertsInfo info = null;
        // A failed fetch is swallowed and yields null, so callers cannot tell a disabled feature
        // from an error.
        try {
            if (AppConfig.instance().getFeaturesConfig().isEnableLiveAlerts()
                    && Authorize.instance().isLoggedIn()) {
                List<LiveAlertSubscriptionParams> liveAlertsData = PosManager.instance().getLiveAlertListSubscriptions();
                info = new LiveAlertsInfo(liveAlertsData);
            }
        }
        catch (Exception ex) {
        }
        return info;
    }
}
