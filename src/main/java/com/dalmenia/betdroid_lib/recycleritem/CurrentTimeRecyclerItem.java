package com.dalmenia.betdroid_lib.recycleritem;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.recyclerview.AdapterCallback;

import java.util.Date;

/**
 * A row with the device's current time, as of its bind.
 */
public class CurrentTimeRecyclerItem implements RecyclerItem<CurrentTimeRecyclerItem.Holder, Object> {

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public RecyclerItemType getType() {
        return RecyclerItemType.CURRENT_TIME;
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
        holder.text.setText(DateFormat.getTimeFormat(holder.itemView.getContext()).format(new Date()));
    }

    @Override
    public boolean isValidHolder(@Nullable Object holder) {
        return holder instanceof Holder;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        public Holder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.info_message_text);
        }
    }
}
