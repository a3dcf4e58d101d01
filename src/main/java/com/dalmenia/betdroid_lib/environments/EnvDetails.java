package com.dalmenia.betdroid_lib.environments;

import android.content.Context;

/**
 * The name of the environment in use, kept for the whole app.
 */
public class EnvDetails {

    public static void setEnvName(Context context, String name) {
        EnvPrefs.saveGlobalEnvName(context, name);
    }
}
