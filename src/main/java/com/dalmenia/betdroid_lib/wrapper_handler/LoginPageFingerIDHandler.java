/*
 * Responds to the web page's Login_Screen_Active event, in any case, by offering an automatic
 * login. Under the new keep-me-logged-in flag it opens the fingerprint dialog, or else sends saved
 * auto-login credentials. Otherwise it first tells the page, through a FINGERPRINT_SCANNER
 * message, whether fingerprint login is supported and enabled, and then may open the dialog. A
 * successful scan returns through the listener callback and is forwarded as a LOGIN message.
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

import org.json.JSONObject;

public class LoginPageFingerIDHandler extends WebContainerInterface implements AutoLoginHelper.Listener {
    private static final String TAG = "LoginFingerIDHandler";
    /**
     * Compared ignoring case with the incoming eventName.
     */
    private final static String LOGIN_SCREEN_ACTIVE = "Login_Screen_Active";
    private HomeActivity mActivity;


    public LoginPageFingerIDHandler(HomeActivity activity) {
        mActivity = activity;
    }

    @Override
    public void messageFromWeb(JSONObject message) {
        boolean isLoginPage = isLoginPage(message);
        if (isLoginPage) {
            // With the new flag, fingerprint wins when both the feature and the fingerprint
            // preference are on; saved credentials are used only otherwise, and no scanner message
            // is sent.
            if (AppConfig.instance().getFeaturesConfig().isEnableNewKeepMeLoggedIn()) {
                if (AppConfig.instance().getFeaturesConfig().isEnableTouchID() &&
                        Prefs.isFingerprintLogin(mActivity)) {
                    checkFingerIdAccess();
                } else if (AppConfig.instance().getFeaturesConfig().isEnableAutoLogin() &&
                        Prefs.isAutoLogin(mActivity)) {
                    doAutoLogin(AutoLoginHelper.getInstance().getSavedUserCredentials(), false);
                }
            } else {
                // The scanner message reports the current Fingerprint state and fingerprint
                // preference. It is sent even when checkFingerIdAccess then opens no dialog.
                if (AppConfig.instance().getFeaturesConfig().isEnableTouchID()) {
                    if (getWebContainerCallback() != null) {
                        getWebContainerCallback().messageToWeb("{\"eventName\": \"FINGERPRINT_SCANNER\",\"parameters\": {\"isDeviceSupported\": " +
                                Fingerprint.instance().isEnabled() + ", \"isTouchIDEnabled\":" + Prefs.isFingerprintLogin(mActivity) + "}}");
                    }
                    checkFingerIdAccess();
                } else {
                    // With fingerprint disabled by configuration, both values are reported false
                    // whatever the device or preference.
                    if (getWebContainerCallback() != null)
                        getWebContainerCallback().messageToWeb("{\"eventName\": \"FINGERPRINT_SCANNER\",\"parameters\": {\"isDeviceSupported\": false, \"isTouchIDEnabled\":false}}");
                }
            }
        }
    }

    /**
     * The listener is registered before the dialog is shown, so a successful scan reaches
     * onFingerprintAuthenticationSuccess.
     */
    private void checkFingerIdAccess() {
        boolean fingerPrintSupport = Fingerprint.instance().isEnabled();
        boolean fingerPrintClientPreferences = Prefs.isFingerprintLogin(mActivity);
        if (fingerPrintSupport && fingerPrintClientPreferences) {
            AutoLoginHelper.getInstance().registerListener(this);
            AutoLoginHelper.getInstance().showFingerprintDialogFragment(mActivity);
        }
    }

    /**
     * Every exception is caught, so a message without eventName simply yields false.
     */
    private boolean isLoginPage(JSONObject message) {
        boolean isLoginPage = false;

        try {
            String event = message.getString("eventName");
            if (event.equalsIgnoreCase(LOGIN_SCREEN_ACTIVE)) {
                isLoginPage = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLoginPage;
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
        Log.e(TAG, "onFingerprintAuthenticationFail: ");
    }

    @Override
    public void onFingerprintDialogResumed() {
        Log.e(TAG, "onFingerprintDialogResumed() called");
    }

    @Override
    public void onFingerprintAuthenticationSuccess(Tuple.AB<String, String> unpackedStrings) {
        doAutoLogin(unpackedStrings, true);
    }

    /**
     * Sends nothing when the credentials or the web callback are null. quote keeps the username
     * and password valid JSON strings. isTouchIDEnabled is true only for credentials that came
     * from a fingerprint scan.
     */
    private void doAutoLogin(Tuple.AB<String, String> unpackedStrings, boolean touchIdEnabled) {
        if (unpackedStrings != null && getWebContainerCallback() != null) {
            getWebContainerCallback().messageToWeb("{\"eventName\": \"LOGIN\" , \"parameters\" : {\"username\" : " + JSONObject.quote(unpackedStrings.a) + ", \"password\" : " + JSONObject.quote(unpackedStrings.b) + ",\"isTouchIDEnabled\":" + touchIdEnabled + "}}");
        }
    }
}
