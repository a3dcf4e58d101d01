/*
 * Keeps header, data and footer rows in separate lists and joins them, headers first, into the
 * list the base adapter shows, rebuilding the item states on each change. addHeaderItem and
 * addFooterItem do not notify the RecyclerView, so rows they add appear only at its next redraw.
 */
package com.dalmenia.betdroid_lib.recyclerview;

import com.dalmenia.betdroid_lib.recycleritem.RecyclerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseRecyclerAdapter with fixed rows above and below the data set.
 */
public class HeaderRecyclerAdapter extends BaseRecyclerAdapter {

    private final List<RecyclerItem> mHeaderItems = new ArrayList<>();
    private final List<RecyclerItem> mFooterItems = new ArrayList<>();
    private List<RecyclerItem> mDataItems = new ArrayList<>();
    private List<RecyclerItem> mAllItems = new ArrayList<>();

    public void addHeaderItem(RecyclerItem item) {
        mHeaderItems.add(item);
        joinItems();
    }

    public void addFooterItem(RecyclerItem item) {
        mFooterItems.add(item);
        joinItems();
    }

    @Override
    public void updateDataSet(List<RecyclerItem> items) {
        // The base updateDataSet is not called: it would fill the base's own list, which this
        // class's getAllItems never returns.
        mDataItems = new ArrayList<>(items);
        joinItems();
        notifyDataSetChanged();
    }

    @Override
    protected List<RecyclerItem> getAllItems() {
        return mAllItems;
    }

    private void joinItems() {
        List<RecyclerItem> all = new ArrayList<>(mHeaderItems);
        all.addAll(mDataItems);
        all.addAll(mFooterItems);
        mAllItems = all;
        refreshItemStates();
    }
}
