package com.dalmenia.betdroid_lib.util;

/**
 * Values that stand for "nothing entered yet".
 */
public final class Empty {
    public static final double ZERO_DOUBLE = 0d;

    private Empty() {
    }
}
