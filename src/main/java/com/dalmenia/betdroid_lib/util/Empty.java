/*
 * Holds one boxed Double zero for callers to share.
 */
package com.dalmenia.betdroid_lib.util;

/**
 * Shared empty values.
 */
public final class Empty {
    public static final Double ZERO_DOUBLE = 0.0;

    private Empty() {
    }
}
