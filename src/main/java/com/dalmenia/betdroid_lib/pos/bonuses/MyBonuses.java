package com.dalmenia.betdroid_lib.pos.bonuses;

import java.util.ArrayList;
import java.util.List;

/**
 * How many bonuses the user has; the menu badge listens for changes. Used on the main thread.
 */
public class MyBonuses {

    public interface CountChangeListener {
        void onCountChanged(int count);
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
                listener.onCountChanged(count);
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
