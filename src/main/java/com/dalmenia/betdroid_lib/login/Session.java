package com.dalmenia.betdroid_lib.login;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.pos.Userdata;

import org.json.JSONObject;

/**
 * The logged-in user and the tokens the portal's login handed over; empty while nobody is logged in.
 */
public class Session {
    private static final Session INSTANCE = new Session();

    public static Session instance() {
        return INSTANCE;
    }

    private volatile PosSession posSession;
    private volatile Userdata userData;
    private volatile int workFlowType;

    /**
     * Takes the login's parameters: userName, ssoToken, sessionToken, userToken and workflowType.
     */
    public synchronized void start(JSONObject parameters) {
        userData = new Userdata(parameters.optString("userName", null));
        posSession = new PosSession(parameters.optString("ssoToken", null),
                new PosSession.PosTokens(parameters.optString("sessionToken", null), parameters.optString("userToken", null)));
        workFlowType = parameters.optInt("workflowType", 0);
    }

    public synchronized void clear() {
        posSession = null;
        userData = null;
        workFlowType = 0;
    }

    /** Whether a user is logged in. */
    public boolean isValid() {
        return posSession != null;
    }

    public PosSession getPosSession() {
        return posSession;
    }

    /** The single sign-on token, or "" while nobody is logged in. */
    public String getSsoTokenString() {
        PosSession session = posSession;
        return session == null || session.getSsoTokenString() == null ? "" : session.getSsoTokenString();
    }

    public Userdata getUserData() {
        return userData;
    }

    /** The user's full account data, once the POS API gave it. */
    public void setUserData(Userdata userData) {
        if (posSession != null) this.userData = userData;
    }

    public int getWorkFlowType() {
        return workFlowType;
    }

    /** Whether the lists show how long the user has been logged in: the config asks for it and a user is. */
    public boolean needLoginDurationTime() {
        return isValid() && AppConfig.instance().getFeaturesConfig().isDisplayLoginDuration();
    }
}
