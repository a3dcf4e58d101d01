package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.net.Uri;

/**
 * Turns deep links into actions.
 */
public class DeepLinkActionFactory {

    /** The portal link an AppsFlyer one-link ("navigation" host) carries in its url parameter. */
    public static String getAppsFlyerOnelinkUrl(Uri uri) {
        return uri.getQueryParameter("url");
    }
}
