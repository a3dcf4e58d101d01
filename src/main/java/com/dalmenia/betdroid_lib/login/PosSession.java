package com.dalmenia.betdroid_lib.login;

/**
 * The POS API's session: the tokens the portal's login handed over.
 */
public class PosSession {

    public static class PosTokens {
        private final String sessionToken;
        private final String userToken;

        public PosTokens(String sessionToken, String userToken) {
            this.sessionToken = sessionToken;
            this.userToken = userToken;
        }

        public String getSessionToken() {
            return sessionToken;
        }

        public String getUserToken() {
            return userToken;
        }
    }

    private final String ssoToken;
    private final PosTokens posTokens;

    public PosSession(String ssoToken, PosTokens posTokens) {
        this.ssoToken = ssoToken;
        this.posTokens = posTokens;
    }

    public String getSsoTokenString() {
        return ssoToken;
    }

    public PosTokens getPosTokens() {
        return posTokens;
    }
}
