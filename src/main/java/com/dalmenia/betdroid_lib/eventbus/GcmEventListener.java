package com.dalmenia.betdroid_lib.eventbus;

/** Receives the push registration's progress from the ApplicationEventBus. */
public interface GcmEventListener {
    void onEventMainThread(GcmEvent event);
}
