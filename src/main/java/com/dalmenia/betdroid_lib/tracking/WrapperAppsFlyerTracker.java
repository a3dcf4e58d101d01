package com.dalmenia.betdroid_lib.tracking;

import com.appsflyer.AppsFlyerLib;
import com.dalmenia.betdroid_lib.BetdroidApplication;

/**
 * The AppsFlyer side of the web wrapper. No attribution service answers here, so no deep link comes from it.
 */
public class WrapperAppsFlyerTracker {

    private static volatile String deepLinkUrl;

    /** The home screen starts AppsFlyer tracking in the app's default currency. */
    public static void handleMainActivityOnCreate(String currency) {
        AppsFlyerLib.getInstance().setCurrencyCode(currency);
        AppsFlyerLib.getInstance().startTracking(BetdroidApplication.instance());
    }

    /** The deep link AppsFlyer opened the app with, or null. */
    public static String getDeepLinkUrlFromAppsFlyer() {
        return deepLinkUrl;
    }
}
