package com.dalmenia.betdroid_lib.gcm;

import android.content.Context;
import android.os.Bundle;

/** Handles a received push message; msg holds the message's data as strings. */
public interface GcmMessageHandler {
    void handleMessage(Context context, Bundle msg);
}
