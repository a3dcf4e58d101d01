package com.dalmenia.betdroid_lib.data.info;

import com.dalmenia.betdroid_lib.listitem.GeneralListItem;

import java.util.List;

/**
 * A page of search results: its rows, and whether a live event is among them.
 */
public class FinderListInfo extends ListItemsInfo<GeneralListItem> {

    private final boolean mHasLiveEvent;

    public FinderListInfo(List<GeneralListItem> items, boolean hasLiveEvent) {
        super(items);
        mHasLiveEvent = hasLiveEvent;
    }

    public boolean hasLiveEvent() {
        return mHasLiveEvent;
    }
}
