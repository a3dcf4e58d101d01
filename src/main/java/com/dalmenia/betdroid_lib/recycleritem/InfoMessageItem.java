/*
 * A list row that shows one fixed message. Its type, id and holder let the adapter match the row
 * to its layout and view. Subclasses reuse the holder but replace the type, the id and the text.
 */
package com.dalmenia.betdroid_lib.recycleritem;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.recyclerview.AdapterCallback;

/**
 * A row with one line of information text.
 */
public class InfoMessageItem implements RecyclerItem<InfoMessageItem.Holder, Object> {

    private final String mMessage;

    public InfoMessageItem(String message) {
        mMessage = message;
    }

    @Override
    public int getId() {
        // The id is the message's hash, so two rows with the same text share an id. A null message
        // would throw here, which is why subclasses built with null override getId.
        return mMessage.hashCode();
    }

    @Override
    public RecyclerItemType getType() {
        return RecyclerItemType.INFO_MESSAGE;
    }

    @Override
    public boolean isSectionDivider() {
        return true;
    }

    @Override
    public Object onCreateItemState() {
        // These rows keep no state of their own.
        return null;
    }

    @Override
    public void onBindViewHolder(Holder holder, Object itemState, AdapterCallback callback, boolean adapterHasExpandedItem, boolean showDivider) {
        holder.text.setText(mMessage);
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
