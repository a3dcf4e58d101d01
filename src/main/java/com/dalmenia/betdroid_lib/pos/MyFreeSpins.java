/*
 * Binds the listener count to free-spin listeners: each real change calls onFreeSpinsCountChanged
 * with the new count, never for unchanged values.
 */
package com.dalmenia.betdroid_lib.pos;

/**
 * How many free spins the user has.
 */
public class MyFreeSpins extends CountWithListeners<MyFreeSpins.CountChangeListener> {

    public interface CountChangeListener {
        void onFreeSpinsCountChanged(int countFreeSpinsCalculated);
    }

    @Override
    protected void notifyCountChanged(CountChangeListener listener, int count) {
        listener.onFreeSpinsCountChanged(count);
    }
}
