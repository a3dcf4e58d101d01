package com.dalmenia.betdroid_lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalmenia.betdroid_lib.deeplinking.DeepLinkActionActivity;
import com.dalmenia.betdroid_lib.tracking.OtherLevelsTracker;

/**
 * A marketing message pushed through OtherLevels; tapping it hands its deep link, when it has one,
 * to the app's link handling (DeepLinkActionActivity), with the push's hash for the tracking.
 */
public class MarketingNotification extends InAppNotification {
    private final String deepLink;
    private final String phash;
    private final Bundle extras;

    public MarketingNotification(String title, String message, String deepLink, String phash, Bundle extras) {
        super(title, message);
        this.deepLink = deepLink;
        this.phash = phash;
        this.extras = extras;
    }

    @Override
    protected void onClick(Activity activity) {
        if (!TextUtils.isEmpty(deepLink)) {
            Intent intent = new Intent(activity, DeepLinkActionActivity.class)
                    .putExtra(DeepLinkActionActivity.PARAM_URL, Uri.parse(deepLink))
                    .putExtra(OtherLevelsTracker.ACTIVITY_EXTRA_PHASH, phash);
            if (extras != null) {
                intent.putExtras(extras);
            }
            activity.startActivity(intent);
        }
    }
}
