package com.dalmenia.betdroid_lib.environments;

import android.content.Context;

/**
 * The current environment's settings. MINIMAL (geo branch): only what the push and POS API code
 * calls; the full class comes with the program start.
 */
public class EnvironmentManager {

    public static String getPosPartnerId() {
        return "";
    }

    public static String getGcmSenderId(Context context) {
        return "";
    }
}
