/*
 * Wraps a list of rows as a job result; the list is kept as given, not copied.
 */
package com.dalmenia.betdroid_lib.data.info;

import java.util.List;

/**
 * A loaded list: its rows.
 */
public class ListItemsInfo<T> extends Info {

    private final List<T> mItems;

    public ListItemsInfo(List<T> items) {
        mItems = items;
    }

    public List<T> getItems() {
        return mItems;
    }
}
