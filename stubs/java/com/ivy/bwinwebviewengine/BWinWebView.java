/*
 * Stand-in for the web view engine library com.ivy.bwinwebviewengine (the portal's web view): a plain
 * android.webkit.WebView with scripts on. (Under Robolectric it loads and paints no page.)
 */
package com.ivy.bwinwebviewengine;

import android.content.Context;
import android.webkit.WebView;

public class BWinWebView extends WebView {

    public BWinWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
