/*
 * Holds how many bonuses the user has and, through CountWithListeners, passes each new count to
 * its listeners as onCountChanged(count).
 */
package com.dalmenia.betdroid_lib.pos.bonuses;

import com.dalmenia.betdroid_lib.pos.CountWithListeners;

/**
 * How many bonuses the user has.
 */
public class MyBonuses extends CountWithListeners<MyBonuses.CountChangeListener> {

    /**
     * Listeners get only the new count, not the one before it.
     */
    public interface CountChangeListener {
        void onCountChanged(int count);
    }

    @Override
    protected void notifyCountChanged(CountChangeListener listener, int count) {
        listener.onCountChanged(count);
    }
}
