package com.dalmenia.betdroid_lib.util;

public class StringHelper {

    /** True for null, "" and blank text. */
    public static boolean isEmptyString(String string) {
        return string == null || string.trim().isEmpty();
    }
}
