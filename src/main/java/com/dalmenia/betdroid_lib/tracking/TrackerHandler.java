/*
 * An eager singleton that holds the registered trackers in a copy-on-write list. Loops here and in
 * Tracker can therefore run while another thread adds a tracker, without
 * ConcurrentModificationException. The register methods pass each lifecycle call to every tracker
 * in the order the trackers were added.
 */
package com.dalmenia.betdroid_lib.tracking;

import android.app.Activity;
import android.content.Intent;

import com.dalmenia.betdroid_lib.initialize.loadtask.configs.TrackerConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the activity lifecycle and incoming intents to every tracker that was added. */
public class TrackerHandler {
    private static final TrackerHandler INSTANCE = new TrackerHandler();

    private final List<BaseTracker> trackers = new CopyOnWriteArrayList<>();

    public static TrackerHandler getInstance() {
        return INSTANCE;
    }

    /** Adds the trackers that the config switches on; OtherLevels is the one with a tracker of its own. */
    public void init(TrackerConfig config) {
        // A null config or a null switch map adds nothing, and a switch that is absent or false
        // counts as off.
        Map<TrackerType, Boolean> enabled = config != null ? config.getTrackers() : null;
        if (enabled != null && Boolean.TRUE.equals(enabled.get(TrackerType.OTHER_LEVELS))) {
            addTracker(OtherLevelsTracker.getInstance());
        }
    }

    /**
     * Returns the live list itself, so callers see trackers added later.
     */
    public List<BaseTracker> getTrackers() {
        return trackers;
    }

    public void addTracker(BaseTracker tracker) {
        // Adding a tracker that is already present, as repeated init calls would, still leaves a
        // single entry.
        if (!trackers.contains(tracker)) {
            trackers.add(tracker);
        }
    }

    public void registerActivityOnResume(Activity activity) {
        for (BaseTracker tracker : trackers) {
            tracker.registerActivityOnResume(activity);
        }
    }

    public void registerActivityOnPause(Activity activity) {
        for (BaseTracker tracker : trackers) {
            tracker.registerActivityOnPause(activity);
        }
    }

    public void registerIntent(Intent intent) {
        for (BaseTracker tracker : trackers) {
            tracker.registerIntent(intent);
        }
    }
}
