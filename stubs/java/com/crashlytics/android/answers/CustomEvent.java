/*
 * Stand-in for Fabric Answers' custom event: a name and its attributes.
 */
package com.crashlytics.android.answers;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the event name and attributes in memory; a repeated key overwrites.
 */
public class CustomEvent {
    private final String eventName;
    private final Map<String, String> attributes = new HashMap<>();

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, String> getCustomAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        return eventName + " " + attributes;
    }
}
