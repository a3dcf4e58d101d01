package com.dalmenia.betdroid_lib.adapters;

import android.widget.ListAdapter;

import java.util.List;

/**
 * A list's adapter that the data adapters fill with the loaded items.
 */
public interface IReferencedItemsDataListAdapter<T> extends ListAdapter {

    void updateData(List<T> items);

    void updateDataAndNotifyDataSetChanged(List<T> items);

    void notifyDataSetChanged();
}
