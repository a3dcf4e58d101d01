package com.dalmenia.betdroid_lib.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the app's started activities and tells its listeners when the app goes to the
 * background (the last one stops) and comes back (the first one starts). Called on the main
 * thread by the application's activity callbacks.
 */
public class AppMinimizeRestoreTracker {

    public interface Listener {
        void onAppRestored();

        void onAppMinimized();
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int startedActivities;

    public void registerListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean hasActiveActivity() {
        return startedActivities > 0;
    }

    public void onActivityStarted() {
        if (++startedActivities == 1) {
            for (Listener listener : listeners) {
                listener.onAppRestored();
            }
        }
    }

    public void onActivityStopped() {
        if (--startedActivities == 0) {
            for (Listener listener : listeners) {
                listener.onAppMinimized();
            }
        }
    }
}
