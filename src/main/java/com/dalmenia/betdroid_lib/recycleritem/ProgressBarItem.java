/*
 * A loading row whose visibility comes from a flag read at bind time, so a call to setVisible
 * shows only after the adapter binds the row again.
 */
package com.dalmenia.betdroid_lib.recycleritem;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmenia.betdroid_lib.recyclerview.AdapterCallback;

/**
 * A loading row that shows only while set visible.
 */
public class ProgressBarItem implements RecyclerItem<ProgressBarItem.Holder, Object> {

    /**
     * Shared by all instances: the first one gets id 0, the next gets 1, and so on. As a result,
     * two progress rows in one list never share an id.
     */
    private static int sNextId;

    private final int mId = sNextId++;
    private boolean mVisible;

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public RecyclerItemType getType() {
        return RecyclerItemType.PROGRESS_BAR;
    }

    @Override
    public boolean isSectionDivider() {
        return true;
    }

    @Override
    public Object onCreateItemState() {
        return null;
    }

    @Override
    public void onBindViewHolder(Holder holder, Object itemState, AdapterCallback callback, boolean adapterHasExpandedItem, boolean showDivider) {
        // GONE rather than INVISIBLE, so a hidden row takes up no space.
        holder.itemView.setVisibility(mVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isValidHolder(@Nullable Object holder) {
        return holder instanceof Holder;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
