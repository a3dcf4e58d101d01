package com.dalmenia.betdroid_lib.wrapper_handler;

import android.app.Activity;

import com.dalmenia.betdroid_lib.login.Authorize;
import com.ivy.bwinwebviewengine.WebContainerInterface;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The portal logged the user out (LOGOUT; systemLogout true when the system, not the user, ended it): the
 * session ends and the listeners are told.
 */
public class LogoutHandler extends WebContainerInterface {

    public interface LogoutSuccessListener {
        void onLogoutSuccess(JSONObject logoutResultJson);
    }

    private final Activity activity;
    private final List<LogoutSuccessListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean systemTimeOut;

    public LogoutHandler(Activity activity) {
        this.activity = activity;
    }

    public void addLogoutSuccessListener(LogoutSuccessListener listener) {
        listeners.add(listener);
    }

    /** Whether the last logout was the system's (a time-out). */
    public boolean isSystemTimeOut() {
        return systemTimeOut;
    }

    @Override
    public void messageFromWeb(final JSONObject message) {
        if (!CCBConstants.is(message, CCBConstants.LOGOUT)) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject parameters = CCBConstants.parameters(message);
                systemTimeOut = parameters.optBoolean("systemLogout");
                Authorize.instance().logout(activity, !systemTimeOut);
                for (LogoutSuccessListener listener : listeners) listener.onLogoutSuccess(parameters);
            }
        });
    }
}
