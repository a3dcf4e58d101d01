package com.dalmenia.betdroid_lib.wrapper_handler;

import android.app.Activity;
import android.content.Intent;

import com.ivy.bwinwebviewengine.WebContainerCallback;
import com.ivy.bwinwebviewengine.WebViewEventListener;

import org.json.JSONObject;

/**
 * The account pages of brands with a native login (NJ_ACCOUNTS with open): while one is open the back key
 * closes it on the page.
 */
public class NJAccountsCCBHandler implements WebViewEventListener {

    private final Activity activity;
    private WebContainerCallback callback;
    private volatile boolean accountPageOpen;

    public NJAccountsCCBHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setWebContainerCallback(WebContainerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void messageFromWeb(JSONObject message) {
        if (CCBConstants.is(message, CCBConstants.NJ_ACCOUNTS)) {
            accountPageOpen = CCBConstants.parameters(message).optBoolean("open");
        }
    }

    /** True when the back key closed an account page. */
    public boolean onBackPressed() {
        if (!accountPageOpen || callback == null) return false;
        accountPageOpen = false;
        callback.messageToWeb(CCBConstants.getFormattedCCBJson(CCBConstants.NJ_ACCOUNTS, null));
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
