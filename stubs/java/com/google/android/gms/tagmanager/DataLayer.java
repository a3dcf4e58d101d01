/*
 * Stand-in for Google Tag Manager's data layer: keeps the events pushed to it instead of handing them to tags.
 */
package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {
    /** The key under which a pushed event's name stands in its map. */
    public static final String EVENT_KEY = "event";

    private final List<Map<String, Object>> pushed = new ArrayList<>();

    /** Pushes the update with its event name under EVENT_KEY. */
    public synchronized void pushEvent(String eventName, Map<String, ?> update) {
        Map<String, Object> event = update == null ? new HashMap<String, Object>() : new HashMap<String, Object>(update);
        event.put(EVENT_KEY, eventName);
        pushed.add(event);
    }

    /** The events pushed so far, in order. */
    public synchronized List<Map<String, Object>> getPushedEvents() {
        return new ArrayList<>(pushed);
    }
}
