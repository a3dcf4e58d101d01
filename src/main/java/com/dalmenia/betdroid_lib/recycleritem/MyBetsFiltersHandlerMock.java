package com.dalmenia.betdroid_lib.recycleritem;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmenia.betdroid_lib.recyclerview.AdapterCallback;

/**
 * The first row of the bets list: an empty space as high as the filter panel's handler, which lies
 * over the list, so the first card starts below it.
 */
public class MyBetsFiltersHandlerMock implements RecyclerItem<MyBetsFiltersHandlerMock.Holder, Object> {

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public RecyclerItemType getType() {
        return RecyclerItemType.MY_BETS_FILTERS_HANDLER;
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
