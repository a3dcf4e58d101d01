package com.dalmenia.betdroid_lib.util;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;

/**
 * A stack that keeps at most maxSize items: what is pushed beyond that is dropped. pop gives null
 * when it is empty.
 */
public class LimitedSizeStack<T> {

    private final int mMaxSize;
    private final Deque<T> mItems = new ArrayDeque<T>();

    public LimitedSizeStack(int maxSize) {
        mMaxSize = maxSize;
    }

    public void push(T item) {
        if (mItems.size() < mMaxSize) {
            mItems.push(item);
        }
    }

    public void push(Collection<T> items) {
        for (T item : items) {
            push(item);
        }
    }

    public T pop() {
        return mItems.poll();
    }
}
