package com.dalmenia.betdroid_lib.tracking;

import android.content.Context;
import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * The AppsFlyer events of the native screens.
 */
public class AppsFlyerTracker {

    /** A placed bet is a purchase: the stake is its revenue. */
    public static void handleSuccessfullBetplacement(Context context, double stake, String currency) {
        Map<String, Object> values = new HashMap<>();
        values.put("af_revenue", stake);
        values.put("af_currency", currency);
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", values);
    }

    /** A deep link opened the app. */
    public static void handleDeepLinkActivityOnCreate(Activity activity) {
        AppsFlyerLib.getInstance().sendDeepLinkData(activity);
    }
}
