package com.dalmenia.betdroid_lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * A marketing message pushed through OtherLevels; tapping it opens its deep link in the app,
 * when it has one.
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
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).setPackage(activity.getPackageName());
            if (extras != null) {
                intent.putExtras(extras);
            }
            activity.startActivity(intent);
        }
    }
}
