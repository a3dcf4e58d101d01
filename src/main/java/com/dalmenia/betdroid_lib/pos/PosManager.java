package com.dalmenia.betdroid_lib.pos;

import com.dalmenia.betdroid_lib.login.PosSession;

/**
 * The POS API calls. MINIMAL (geo branch): only the push registration's signature; the full class
 * sends it to the POS API.
 */
public class PosManager {
    private static final PosManager INSTANCE = new PosManager();

    public static PosManager instance() {
        return INSTANCE;
    }

    public void registerForPushNotifications(PosSession posSession, String deviceId) {
    }
}
