/*
 * Stand-in for Firebase Cloud Messaging's service (com.google.firebase.messaging), which can not be had here:
 * the app's push service extends it and the platform hands it each received message. Only the members the app
 * uses.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** A push message arrived. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
