package com.dalmenia.betdroid_lib.tracking;

import android.util.Log;

/**
 * Reports to Fabric (crash and custom events). Fabric is not part of this build, so reports are logged.
 */
public class FabricLogger {

    public enum LOGGER {
        BATCH_CRASH
    }

    private static final FabricLogger INSTANCE = new FabricLogger();

    public static FabricLogger getInstance() {
        return INSTANCE;
    }

    public void logException(LOGGER logger, String message) {
        Log.e("Fabric", logger + " " + message);
    }

    public static void logOnFabricCustomEventForTimeStats(String name, String value) {
        Log.i("Fabric", name + " " + value);
    }
}
