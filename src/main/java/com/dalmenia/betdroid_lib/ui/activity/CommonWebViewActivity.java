package com.dalmenia.betdroid_lib.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ivy.bwinwebviewengine.BWinWebView;

/**
 * The app's own browser: shows the page of the extra "intent.extra.transferred.url" (help pages, promotions, links
 * that deep links open inside the app).
 */
public class CommonWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BWinWebView webView = new BWinWebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("intent.extra.transferred.url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
