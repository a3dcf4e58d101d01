/*
 * Answers the page's FAST_LOGIN call by sending it a LOGIN call that carries the username and
 * password saved by AutoLoginHelper.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import android.app.Activity;

import com.dalmenia.betdroid_lib.login.AutoLoginHelper;
import com.dalmenia.betdroid_lib.util.Tuple;
import com.ivy.bwinwebviewengine.WebContainerInterface;

import org.json.JSONObject;

/**
 * The page asks for a fast login (FAST_LOGIN): the saved credentials, if any, go to the page's login.
 */
public class FastLoginHandler extends WebContainerInterface {

    private final Activity activity;

    public FastLoginHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void messageFromWeb(JSONObject message) {
        if (!CCBConstants.is(message, CCBConstants.FAST_LOGIN)) return;
        // In the pair, a is the username and b the password.
        Tuple.AB<String, String> credentials = AutoLoginHelper.getInstance().getSavedUserCredentials();
        // With no saved credentials or no callback attached, the request is dropped and the page
        // gets no answer.
        if (credentials != null && getWebContainerCallback() != null) {
            // JSONObject.quote adds the quotes and escapes characters such as quotes or
            // backslashes, so no credential can break the JSON.
            getWebContainerCallback().messageToWeb("{\"eventName\": \"LOGIN\" , \"parameters\" : {\"username\" : "
                    + JSONObject.quote(credentials.a) + ", \"password\" : " + JSONObject.quote(credentials.b) + "}}");
        }
    }
}
