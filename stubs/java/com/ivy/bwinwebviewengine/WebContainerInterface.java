/*
 * Stand-in for the web view engine library com.ivy.bwinwebviewengine: the base of the app's page message
 * handlers; the container hands it the page's messages and its callback.
 */
package com.ivy.bwinwebviewengine;

import org.json.JSONObject;

public abstract class WebContainerInterface implements WebViewEventListener {

    private WebContainerCallback webContainerCallback;

    @Override
    public abstract void messageFromWeb(JSONObject message);

    /** Whether the given CCB (a call from the page) needs validation by this handler. */
    public boolean isValidCCB(String ccb) {
        return false;
    }

    @Override
    public void setWebContainerCallback(WebContainerCallback callback) {
        webContainerCallback = callback;
    }

    public WebContainerCallback getWebContainerCallback() {
        return webContainerCallback;
    }
}
