/*
 * Turns a LOGIN_FAILED message from the page into a call to Authorize's onLoginFail. The message's
 * parameters are never read.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import android.app.Activity;

import com.dalmenia.betdroid_lib.login.Authorize;
import com.ivy.bwinwebviewengine.WebContainerInterface;

import org.json.JSONObject;

/**
 * The page's login failed (LOGIN_FAILED): the login listeners are told.
 */
public class LoginFailHandler extends WebContainerInterface {

    private final Activity activity;

    public LoginFailHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void messageFromWeb(JSONObject message) {
        if (!CCBConstants.is(message, CCBConstants.LOGIN_FAILED)) return;
        // The call is posted to the activity's UI thread, so it runs after messageFromWeb has
        // returned, not on the thread that delivered the message.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Authorize.instance().onLoginFail();
            }
        });
    }
}
