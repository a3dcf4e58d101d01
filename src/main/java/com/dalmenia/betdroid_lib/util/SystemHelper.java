package com.dalmenia.betdroid_lib.util;

/**
 * Small system-level helpers.
 */
public final class SystemHelper {

    private SystemHelper() {
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean isEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
