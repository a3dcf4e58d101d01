package com.dalmenia.betdroid_lib.pos;

import java.util.ArrayList;
import java.util.List;

/**
 * How many free spins the user has; the menu badge listens for changes. Used on the main thread.
 */
public class MyFreeSpins {

    public interface CountChangeListener {
        void onFreeSpinsCountChanged(int countFreeSpinsCalculated);
    }

    private final List<CountChangeListener> mListeners = new ArrayList<>();
    private int mCount;

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        if (mCount != count) {
            mCount = count;
            for (CountChangeListener listener : new ArrayList<>(mListeners)) {
                listener.onFreeSpinsCountChanged(count);
            }
        }
    }

    public void addCountListener(CountChangeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeCountListener(CountChangeListener listener) {
        mListeners.remove(listener);
    }
}
