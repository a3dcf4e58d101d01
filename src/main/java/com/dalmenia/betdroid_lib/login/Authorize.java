package com.dalmenia.betdroid_lib.login;

/**
 * The login state. MINIMAL (geo branch): only isLoggedIn, read from the session; the full class
 * comes with the login work.
 */
public class Authorize {
    private static final Authorize INSTANCE = new Authorize();

    public static Authorize instance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return Session.instance().isValid();
    }
}
