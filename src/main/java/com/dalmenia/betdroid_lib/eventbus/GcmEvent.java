/*
 * Carries one step of the push registration through the event bus: its type, whether it succeeded,
 * and any registration id. The values are fixed at construction.
 */
package com.dalmenia.betdroid_lib.eventbus;

/** A step of the push registration: started, or finished with or without a registration id. */
public class GcmEvent {
    public enum EventType {
        REGISTRATION_STARTED,
        REGISTRATION_FINISHED
    }

    private final EventType type;
    private final boolean successfull;
    /**
     * Null unless the three-argument constructor was given one.
     */
    private final String registrationId;

    /**
     * For events with no registration id, such as the start or a failed finish.
     */
    public GcmEvent(EventType type, boolean successfull) {
        this(type, successfull, null);
    }

    public GcmEvent(EventType type, boolean successfull, String registrationId) {
        this.type = type;
        this.successfull = successfull;
        this.registrationId = registrationId;
    }

    public EventType getType() {
        return type;
    }

    public boolean isSuccessfull() {
        return successfull;
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
