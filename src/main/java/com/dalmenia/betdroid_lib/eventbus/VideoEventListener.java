package com.dalmenia.betdroid_lib.eventbus;

/** Receives the live video's changes from the ApplicationEventBus. */
public interface VideoEventListener {
    void onEventMainThread(VideoEvent videoEvent);
}
