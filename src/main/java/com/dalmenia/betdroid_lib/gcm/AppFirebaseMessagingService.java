/*
 * Copies each push message's data map into a Bundle of strings and passes it, with the service as
 * the context, to one OtherLevelsMessageHandler.
 */
package com.dalmenia.betdroid_lib.gcm;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * The push service (manifest): hands each received message's data to the push message handler.
 */
public class AppFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The same handler serves every message this service instance receives.
     */
    private final GcmMessageHandler handler = new OtherLevelsMessageHandler();

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        handler.handleMessage(this, data);
    }
}
