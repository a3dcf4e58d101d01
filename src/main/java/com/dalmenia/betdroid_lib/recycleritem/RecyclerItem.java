package com.dalmenia.betdroid_lib.recycleritem;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.dalmenia.betdroid_lib.recyclerview.AdapterCallback;

/**
 * One row of a list shown by BaseRecyclerAdapter. The type gives its layout and holder; the
 * adapter keeps the item's state (from onCreateItemState) by type and id, so it outlives the
 * holders and data set updates.
 */
public interface RecyclerItem<H extends RecyclerView.ViewHolder, S> {

    int getId();

    RecyclerItemType getType();

    /** True for a row that starts a section, such as a day header; no divider is drawn above it. */
    boolean isSectionDivider();

    S onCreateItemState();

    /**
     * @param adapterHasExpandedItem true while some item of the adapter is expanded
     * @param showDivider            true unless the next row starts a section or this row is the last
     */
    void onBindViewHolder(H holder, S itemState, AdapterCallback callback, boolean adapterHasExpandedItem, boolean showDivider);

    boolean isValidHolder(@Nullable Object holder);
}
