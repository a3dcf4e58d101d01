/*
 * Turns incoming push messages into in-app marketing notifications. handleMessage reads the "p"
 * hash, the "payload" text and the "ol_dp" deep link from the message bundle. It acts only when
 * marketing notifications are enabled and both hash and payload are non-empty, and then posts the
 * work to the application's handler. On that handler, the notification is offered to the current
 * content activity, but only if that activity is an InAppNotificationTarget. Otherwise the message
 * is dropped.
 */
package com.dalmenia.betdroid_lib.gcm;

import android.content.Context;
import android.os.Bundle;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.ui.InAppNotification;
import com.dalmenia.betdroid_lib.ui.MarketingNotification;
import com.dalmenia.betdroid_lib.ui.view.InAppNotificationTarget;
import com.dalmenia.betdroid_lib.util.StringHelper;

class OtherLevelsMessageHandler implements GcmMessageHandler {

    @Override
    public void handleMessage(Context context, Bundle msg) {

        String phash = msg.getString("p");
        String message = msg.getString("payload");
        String deepLink = msg.getString("ol_dp");

        if (Prefs.isMarketingNotificationEnabled(context) && isOtherLevelsMessage(phash, message)) {
            BetdroidApplication app = (BetdroidApplication) context.getApplicationContext();
            // The work is posted through the application handler rather than done inline, because
            // the message may arrive off the UI thread and the notification touches activity
            // views.
            app.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    handleMessageInUiThread(context, message, deepLink, phash);
                }
            });
        }
    }

    private boolean isOtherLevelsMessage(String pHash, String payload) {
        // A message counts only if both the hash and the payload are non-empty; the deep link may
        // be missing.
        return !StringHelper.isEmptyString(pHash) && !StringHelper.isEmptyString(payload);
    }

    private void handleMessageInUiThread(Context context, String message, String deepLink, String phash) {
        String messageTitle = context.getString(R.string.marketing_notification_title);

        // If the current content activity is not a notification target, or there is none, nothing
        // is shown.
        if (AppHelper.getInstance().getCurrentContentActivity() instanceof InAppNotificationTarget) {
            InAppNotificationTarget inAppNotificationTarget = ((InAppNotificationTarget) AppHelper.getInstance().getCurrentContentActivity());

            InAppNotification marketingNotification = new MarketingNotification(messageTitle, message, deepLink, phash, null);
            if (inAppNotificationTarget.tryToShowInAppNotification(marketingNotification)) {
            }
        }
    }
}
