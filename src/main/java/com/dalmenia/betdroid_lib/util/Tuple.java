/*
 * Holds two values as one immutable pair, built with of() or the AB constructor.
 */
package com.dalmenia.betdroid_lib.util;

/**
 * A pair of values.
 */
public class Tuple {

    public static class AB<A, B> {
        public final A a;
        public final B b;

        public AB(A a, B b) {
            this.a = a;
            this.b = b;
        }
    }

    public static <A, B> AB<A, B> of(A a, B b) {
        return new AB<>(a, b);
    }
}
