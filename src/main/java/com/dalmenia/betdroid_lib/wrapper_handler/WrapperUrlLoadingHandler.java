/*
 * A shared instance decides, for each URL the web view is about to load, where it opens. Returning
 * false lets the web view load it in place; returning true means the handler took it and started
 * an ACTION_VIEW intent instead. The host is compared case-insensitively with the portal base
 * URL's host, and exactly with the configured known hosts.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.brandconfig.AppUrls;
import com.ivy.bwinwebviewengine.WebContainer;

import java.util.List;

/**
 * Which links the portal's web view opens itself: those on the portal's host and the config's known hosts.
 * Any other link opens outside the app.
 */
public class WrapperUrlLoadingHandler implements WebContainer.UrlLoadingHandler {

    private static WrapperUrlLoadingHandler instance;
    private Activity activity;

    /**
     * The webContainer argument is not kept; each call only replaces the activity that starts
     * outside links.
     */
    public static synchronized WrapperUrlLoadingHandler getInstance(Activity activity, WebContainer webContainer) {
        if (instance == null) instance = new WrapperUrlLoadingHandler();
        instance.activity = activity;
        return instance;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String portal = AppUrls.portal().getmWrapperBaseUrl();
        List<String> knownHosts = AppConfig.instance().getGeneralConfig().getKnownHosts();
        // Since && binds tighter than ||, the test reads: host present and (portal host matches or
        // host is listed). A URL without a host skips this branch and goes outside the app.
        if (host != null && (portal != null && host.equalsIgnoreCase(Uri.parse(portal).getHost())
                || knownHosts != null && knownHosts.contains(host))) {
            return false;
        }
        // When no app takes the intent, the exception is swallowed and true is still returned, so
        // the web view does not load the link either.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException ignored) {
        }
        return true;
    }
}
