package com.dalmenia.betdroid_lib.data.info;

import com.dalmenia.betdroid_lib.search.LiveData;

import java.util.List;

/**
 * The live page's data: one LiveData (tab) per sport with live events.
 */
public class LiveInfo extends Info {

    private final List<LiveData> mData;

    public LiveInfo(List<LiveData> data) {
        mData = data;
    }

    public List<LiveData> getData() {
        return mData;
    }
}
