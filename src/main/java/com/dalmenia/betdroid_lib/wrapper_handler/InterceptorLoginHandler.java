package com.dalmenia.betdroid_lib.wrapper_handler;

import android.app.Activity;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.login.AutoLoginHelper;
import com.ivy.bwinwebviewengine.WebContainerInterface;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The portal logged the user in (LOGIN with userName and the tokens): the session takes them, the login
 * listeners and then the success listeners are told. A LOGIN with the password, while the user has chosen auto or
 * fingerprint login, saves the user and password for them.
 */
public class InterceptorLoginHandler extends WebContainerInterface {

    public interface LoginSuccessListener {
        void onLoginSuccess(JSONObject loginResultJson);
    }

    private final Activity activity;
    private final List<LoginSuccessListener> listeners = new CopyOnWriteArrayList<>();

    public InterceptorLoginHandler(Activity activity) {
        this.activity = activity;
    }

    public void addLoginSuccessListener(LoginSuccessListener listener) {
        listeners.add(listener);
    }

    @Override
    public void messageFromWeb(final JSONObject message) {
        if (!CCBConstants.is(message, CCBConstants.LOGIN)) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject parameters = CCBConstants.parameters(message);
                Prefs.setLastLoginDateTime(activity, System.currentTimeMillis());
                String password = parameters.optString("password", null);
                if (password != null && (Prefs.isAutoLogin(activity) || Prefs.isFingerprintLogin(activity))) {
                    AutoLoginHelper.getInstance().setUserCredentials(parameters.optString("userName", null), password,
                            Prefs.isAutoLogin(activity), Prefs.isFingerprintLogin(activity));
                    AutoLoginHelper.getInstance().saveUserCredentialsToKeychain();
                }
                Authorize.instance().onLogin(parameters);
                for (LoginSuccessListener listener : listeners) listener.onLoginSuccess(parameters);
            }
        });
    }
}
