/*
 * Stand-in for Firebase Cloud Messaging's received message (com.google.firebase.messaging.RemoteMessage),
 * which can not be had here: its data, as the sender gave it.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
