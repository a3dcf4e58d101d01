package com.dalmenia.betdroid_lib.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.PortalConfig;
import com.ivy.bwinwebviewengine.BWinWebView;

/**
 * The registration page, opened from the header's register button: the portal's registration path, as the
 * start-up config's portal block gives it.
 */
public class LoginRegisterWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BWinWebView webView = new BWinWebView(this);
        setContentView(webView);
        PortalConfig portal = AppConfig.instance().getPortalConfig();
        webView.loadUrl(portal.getPortalUrl() + portal.getRegistrationPath());
    }
}
