package com.dalmenia.betdroid_lib.ui;

import android.view.View;

import java.util.ArrayDeque;

/**
 * Views inflated ahead of need, so that a list or pager can take one instead of inflating it.
 */
public class ViewCache {

    /** A stack of ready views; pop() gives null when it is empty. */
    public static class ViewStack {
        private final ArrayDeque<View> mViews = new ArrayDeque<>();

        public synchronized void push(View view) {
            mViews.push(view);
        }

        public synchronized View pop() {
            return mViews.poll();
        }
    }

    public static final ViewStack betslipListViewHolders = new ViewStack();
    public static final ViewStack livePageViewHolders = new ViewStack();
    public static final ViewStack gridEventViewHolders = new ViewStack();
}
