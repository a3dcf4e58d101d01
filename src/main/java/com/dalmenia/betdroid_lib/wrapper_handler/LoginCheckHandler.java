/*
 * Reacts to web messages whose eventName is IS_LOGGED_IN, in any case, and whose parameters report
 * isLoggedIn false, by trying to log the user back in. Depending on feature flags and saved
 * preferences, it either opens the fingerprint dialog or reads saved credentials directly. For the
 * dialog it registers itself as listener, so a successful scan calls back with credentials. Either
 * way the credentials reach the web container as a LOGIN message. The other listener callbacks
 * only log or do nothing.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import android.util.Log;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.login.AutoLoginHelper;
import com.dalmenia.betdroid_lib.login.fingerprint.Fingerprint;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.util.Tuple;
import com.ivy.bwinwebviewengine.WebContainerInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCheckHandler extends WebContainerInterface implements AutoLoginHelper.Listener {
    private static final String TAG = "LoginCheckHandler";
    private final HomeActivity mHomeActivity;

    private static final String IS_LOGGED_IN = "IS_LOGGED_IN";

    public LoginCheckHandler(HomeActivity activity) {
        mHomeActivity = activity;

    }

    @Override
    public void messageFromWeb(JSONObject message) {
        if (isLoggedinEvent(message)) {
            try {
                JSONObject parameters = message.getJSONObject("parameters");
                // A missing parameters object or isLoggedIn key throws JSONException, which is
                // printed, and the message is ignored.
                boolean islogged= parameters.getBoolean("isLoggedIn");
                if(!islogged) {
                    // Under the new keep-me-logged-in flag, fingerprint login takes priority over
                    // saved auto-login credentials. The old logic only tries fingerprint and
                    // leaves the preference check to checkFingerAccess.
                    if (AppConfig.instance().getFeaturesConfig().isEnableNewKeepMeLoggedIn()) { // new features new logic
                        if (AppConfig.instance().getFeaturesConfig().isEnableTouchID() &&
                                Prefs.isFingerprintLogin(mHomeActivity)) {

                            checkFingerAccess();
                        } else if (AppConfig.instance().getFeaturesConfig().isEnableAutoLogin() &&
                                Prefs.isAutoLogin(mHomeActivity)) {
                            doAutoLogin(AutoLoginHelper.getInstance().getSavedUserCredentials(),false);
                        }
                    }else{
                        if (AppConfig.instance().getFeaturesConfig().isEnableTouchID()) {// old features old logic
                            checkFingerAccess();
                        }

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any failure reading eventName, such as a missing key, yields false instead of propagating.
     */
    private boolean isLoggedinEvent(JSONObject message) {

        boolean isLoggedIn = false;
        try {
            String event = message.getString("eventName");
            if (event.equalsIgnoreCase(IS_LOGGED_IN)) {
                isLoggedIn = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLoggedIn;
    }


    /**
     * Opens the dialog only when Fingerprint reports enabled and the fingerprint preference is
     * set. Registering first lets a successful scan reach onFingerprintAuthenticationSuccess and
     * so doAutoLogin.
     */
    private void checkFingerAccess() {
        boolean fingerPrintSupport = Fingerprint.instance().isEnabled();
        boolean fingerPrintClientPreferences = Prefs.isFingerprintLogin(mHomeActivity);
        if (fingerPrintSupport && fingerPrintClientPreferences) {
            AutoLoginHelper.getInstance().registerListener(this);
            AutoLoginHelper.getInstance().showFingerprintDialogFragment(mHomeActivity);
        }
    }

    @Override
    public void onAutologinStarted() {
        Log.e(TAG, "onAutologinStarted() called");
    }

    @Override
    public void onAutologinFail() {
        Log.e(TAG, "onAutologinFail() called");
    }

    @Override
    public void onAutologinSuccess() {
        Log.e(TAG, "onAutologinSuccess() called");
    }

    @Override
    public void onFingerprintAuthenticationFail() {
    }

    @Override
    public void onFingerprintDialogResumed() {
        Log.e(TAG, "onFingerprintDialogResumed() called");
    }

    @Override
    public void onFingerprintAuthenticationSuccess(Tuple.AB<String, String> unpackedStrings) {
        doAutoLogin(unpackedStrings,true);
    }

    /**
     * Builds the LOGIN message by string concatenation. JSONObject.quote escapes and wraps the
     * username and password so they stay valid JSON strings. isTouchIDEnabled is true only for
     * credentials from a fingerprint scan. Nothing is sent when credentials are null or no web
     * container callback is attached.
     */
    private void doAutoLogin(Tuple.AB<String, String> unpackedStrings,boolean touchIdEnabled) {
        Log.e(TAG, "doAutoLogin() called");
        if (unpackedStrings != null && getWebContainerCallback() != null) {
            getWebContainerCallback().messageToWeb("{\"eventName\": \"LOGIN\" , \"parameters\" : {\"username\" : " + JSONObject.quote(unpackedStrings.a) + ", \"password\" : " + JSONObject.quote(unpackedStrings.b) +",\"isTouchIDEnabled\":"+touchIdEnabled+"}}");
        }
    }
}
