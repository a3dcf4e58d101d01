package com.dalmenia.betdroid_lib.pos;

import java.util.ArrayList;
import java.util.List;

/**
 * A count the user has (bonuses, free spins) that the menu badge listens to. Used on the main thread.
 */
public abstract class CountWithListeners<L> {

    private final List<L> mListeners = new ArrayList<>();
    private int mCount;

    /** Tells one listener the new count. */
    protected abstract void notifyCountChanged(L listener, int count);

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        if (mCount != count) {
            mCount = count;
            for (L listener : new ArrayList<>(mListeners)) {
                notifyCountChanged(listener, count);
            }
        }
    }

    public void addCountListener(L listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeCountListener(L listener) {
        mListeners.remove(listener);
    }
}
