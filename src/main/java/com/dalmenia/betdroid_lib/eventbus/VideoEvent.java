package com.dalmenia.betdroid_lib.eventbus;

/** A change of the event page's live video: started, stopped, full screen on or off. */
public class VideoEvent {
    public enum Type {
        VIDEO_START,
        VIDEO_STOP,
        VIDEO_FULL_SCREEN_ON,
        VIDEO_FULL_SCREEN_OFF
    }

    private final Type videoEventType;

    public VideoEvent(Type videoEventType) {
        this.videoEventType = videoEventType;
    }

    public Type getVideoEventType() {
        return videoEventType;
    }
}
