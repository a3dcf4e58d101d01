/*
 * On PASSWORD_UPDATED, replaces the password in the credentials that AutoLoginHelper already holds
 * and stores them again. It keeps the saved user name and takes the current auto and fingerprint
 * choices from Prefs.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import android.app.Activity;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.login.AutoLoginHelper;
import com.dalmenia.betdroid_lib.util.Tuple;
import com.ivy.bwinwebviewengine.WebContainerInterface;

import org.json.JSONObject;

/**
 * The user changed the password on the page (PASSWORD_UPDATED with password): saved credentials take it.
 */
public class PasswordUpdateHandler extends WebContainerInterface {

    private final Activity activity;

    public PasswordUpdateHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void messageFromWeb(JSONObject message) {
        if (!CCBConstants.is(message, CCBConstants.PASSWORD_UPDATED)) return;
        String password = CCBConstants.parameters(message).optString("password", null);
        Tuple.AB<String, String> saved = AutoLoginHelper.getInstance().getSavedUserCredentials();
        // Both must be present: without saved credentials there is no user name to pair with the
        // new password, and a missing password key reads as null.
        if (password != null && saved != null) {
            AutoLoginHelper.getInstance().setUserCredentials(saved.a, password,
                    Prefs.isAutoLogin(activity), Prefs.isFingerprintLogin(activity));
            AutoLoginHelper.getInstance().saveUserCredentialsToKeychain();
        }
    }
}
