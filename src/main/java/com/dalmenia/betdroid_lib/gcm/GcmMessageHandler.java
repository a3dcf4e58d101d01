package com.dalmenia.betdroid_lib.gcm;

import android.content.Context;
import android.os.Bundle;

/**
 * Handles a push message's data.
 */
public interface GcmMessageHandler {
    void handleMessage(Context context, Bundle extras);
}
