package com.dalmenia.betdroid_lib.util;

import android.net.Uri;

public class StringHelper {

    /** Null, empty or only blanks. */
    public static boolean isEmptyString(String string) {
        return string == null || string.trim().length() == 0;
    }

    /** The value of the first query parameter whose name matches, ignoring case; null when none. */
    public static String getQueryParameterIgnoreCase(Uri uri, String name) {
        if (uri.isOpaque()) return null;
        for (String key : uri.getQueryParameterNames()) {
            if (key.equalsIgnoreCase(name)) {
                return uri.getQueryParameter(key);
            }
        }
        return null;
    }
}
