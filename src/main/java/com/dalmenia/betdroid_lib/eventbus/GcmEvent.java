package com.dalmenia.betdroid_lib.eventbus;

/**
 * A step of the push registration.
 */
public class GcmEvent {

    public enum EventType {
        REGISTRATION_STARTED, REGISTRATION_FINISHED
    }

    public final EventType type;
    public final boolean success;
    public final String deviceId;

    public GcmEvent(EventType type, boolean success) {
        this(type, success, null);
    }

    public GcmEvent(EventType type, boolean success, String deviceId) {
        this.type = type;
        this.success = success;
        this.deviceId = deviceId;
    }
}
