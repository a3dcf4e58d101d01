/*
 * Stand-in for the web view engine library com.ivy.bwinwebviewengine: an observer of the page's messages.
 */
package com.ivy.bwinwebviewengine;

import org.json.JSONObject;

public interface WebViewEventListener {

    void messageFromWeb(JSONObject message);

    void setWebContainerCallback(WebContainerCallback callback);
}
