package com.dalmenia.betdroid_lib.login;

/**
 * The user's session. MINIMAL (geo branch): only the POS session that the push registration hands
 * on; the full class comes with the program start.
 */
public class Session {
    private static final Session INSTANCE = new Session();

    private PosSession posSession;

    public static Session instance() {
        return INSTANCE;
    }

    public PosSession getPosSession() {
        return posSession;
    }

    public void setPosSession(PosSession posSession) {
        this.posSession = posSession;
    }

    public boolean isValid() {
        return posSession != null;
    }
}
