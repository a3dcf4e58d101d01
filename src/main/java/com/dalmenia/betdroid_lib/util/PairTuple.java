package com.dalmenia.betdroid_lib.util;

/**
 * Two values travelling together, such as a pushed action and its item.
 */
public final class PairTuple<A, B> {

    private final A mElementA;
    private final B mElementB;

    private PairTuple(A elementA, B elementB) {
        mElementA = elementA;
        mElementB = elementB;
    }

    public static <A, B> PairTuple<A, B> of(A elementA, B elementB) {
        return new PairTuple<>(elementA, elementB);
    }

    public A getElementA() {
        return mElementA;
    }

    public B getElementB() {
        return mElementB;
    }
}
