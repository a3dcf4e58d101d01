package com.dalmenia.betdroid_lib.login;

import android.content.Context;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.LoginListener;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logs in and out, and tells the login listeners.
 */
public class Authorize {
    private static final Authorize INSTANCE = new Authorize();

    public static Authorize instance() {
        return INSTANCE;
    }

    private final List<LoginListener> listeners = new CopyOnWriteArrayList<>();

    public boolean isLoggedIn() {
        return Session.instance().isValid();
    }

    public void addLoginListener(LoginListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeLoginListener(LoginListener listener) {
        listeners.remove(listener);
    }

    /**
     * The portal logged the user in with these parameters: the brand's location check starts with the session's
     * tokens, and the device registers for push.
     */
    public void onLogin(JSONObject parameters) {
        Session.instance().start(parameters);
        BetdroidApplication app = BetdroidApplication.instance();
        if (app.getBrandConfig().isGeoComplyRequired()) {
            PosSession.PosTokens tokens = Session.instance().getPosSession().getPosTokens();
            app.setFromLogin(true);
            app.getGeoLocationManager().initializeGeoLocation(tokens.getSessionToken(), tokens.getUserToken());
        }
        app.registerOnGCM(false);
        for (LoginListener listener : listeners) listener.receiveLoginMessage();
    }

    public void onLoginFail() {
        for (LoginListener listener : listeners) listener.receiveLoginFailMessage();
    }

    /** Ends the session; byUser tells whether the user asked for it. */
    public void logout(Context context, boolean byUser) {
        boolean wasLoggedIn = isLoggedIn();
        Session.instance().clear();
        if (wasLoggedIn) {
            // the login started the location check
            if (BetdroidApplication.instance().getBrandConfig().isGeoComplyRequired()) {
                BetdroidApplication.instance().getGeoLocationManager().stopGeoLocation();
            }
            for (LoginListener listener : listeners) listener.receiveLogoutMessage();
        }
    }
}
