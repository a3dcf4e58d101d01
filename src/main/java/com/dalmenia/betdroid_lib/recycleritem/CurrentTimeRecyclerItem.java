package com.dalmenia.betdroid_lib.recycleritem;

import android.text.format.DateFormat;

import com.dalmenia.betdroid_lib.recyclerview.AdapterCallback;

import java.util.Date;

/**
 * A row with the device's current time, as of its bind: an info message row of its own type.
 */
public class CurrentTimeRecyclerItem extends InfoMessageItem {

    public CurrentTimeRecyclerItem() {
        super(null);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public RecyclerItemType getType() {
        return RecyclerItemType.CURRENT_TIME;
    }

    @Override
    public void onBindViewHolder(Holder holder, Object itemState, AdapterCallback callback, boolean adapterHasExpandedItem, boolean showDivider) {
        holder.text.setText(DateFormat.getTimeFormat(holder.itemView.getContext()).format(new Date()));
    }
}
