package com.dalmenia.betdroid_lib.eventbus;

public interface GcmEventListener {
    void onEventMainThread(GcmEvent event);
}
