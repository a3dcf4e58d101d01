/*
 * Answers each adapter query from its own copy of the items: ids are the items' own ids rather
 * than positions, and view types are the ordinals of their ListItemViewType. updateData alone does
 * not redraw the list; updateDataAndNotifyDataSetChanged also notifies.
 */
package com.dalmenia.betdroid_lib.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.listitem.ListItemViewType;

import java.util.ArrayList;
import java.util.List;

/** A list adapter of GeneralListItems, each drawing its own row. */
public class GeneralListAdapter extends AbstractListAdapter implements IReferencedItemsDataListAdapter<GeneralListItem> {

    private List<GeneralListItem> mItems = new ArrayList<>();

    public GeneralListAdapter(Context context) {
        super(context);
    }

    @Override
    public void updateData(List<GeneralListItem> items) {
        // Null becomes an empty list, and the copy means later additions or removals in the
        // caller's list do not reach the adapter.
        mItems = items == null ? new ArrayList<GeneralListItem>() : new ArrayList<>(items);
    }

    @Override
    public void updateDataAndNotifyDataSetChanged(List<GeneralListItem> items) {
        updateData(items);
        notifyDataSetChanged();
    }

    public List<GeneralListItem> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public GeneralListItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        // Counting every ListItemViewType keeps each ordinal that getItemViewType returns below
        // this count.
        return ListItemViewType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getViewType().ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The flag is true for every row but the last: with 3 items, positions 0 and 1 pass true
        // and position 2 passes false.
        return mItems.get(position).getView(convertView, parent, position < mItems.size() - 1);
    }

    /** The position of the first item with this id, or -1. */
    public int getItemIndexById(int id) {
        for (int i = 0; i < mItems.size(); i++) {
            // When ids repeat, the first match wins.
            if (mItems.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }
}
