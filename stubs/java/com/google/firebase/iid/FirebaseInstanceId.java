/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid), the push token service, which can
 * not be had here: only the members the app calls.
 */
package com.google.firebase.iid;

import java.util.UUID;

/** Hands out one token per process, made up locally. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
