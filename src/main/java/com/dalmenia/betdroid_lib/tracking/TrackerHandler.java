package com.dalmenia.betdroid_lib.tracking;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the activity lifecycle and incoming intents to every tracker that was added. */
public class TrackerHandler {
    private static final TrackerHandler INSTANCE = new TrackerHandler();

    private final List<BaseTracker> trackers = new CopyOnWriteArrayList<>();

    public static TrackerHandler getInstance() {
        return INSTANCE;
    }

    public void addTracker(BaseTracker tracker) {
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
