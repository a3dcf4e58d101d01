package com.dalmenia.betdroid_lib.hard_crypt;

import android.content.Context;

/**
 * Reads the app's hidden assets. It decodes nothing here: every asset reads as empty, so the callers'
 * fallbacks run.
 */
public class HardCrypt {

    public static String decryptFromAssets(Context context, String assetName) {
        return "";
    }
}
