package com.dalmenia.betdroid_lib.recycleritem;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.recyclerview.AdapterCallback;

/**
 * The note above cash-out offers that their values change with the odds.
 */
public class CashOutDisclaimerItem implements RecyclerItem<CashOutDisclaimerItem.Holder, Object> {

    public enum Initiator {
        BETS_OVERVIEW,
        BET_DETAILS
    }

    private final Initiator mInitiator;

    public CashOutDisclaimerItem(Initiator initiator) {
        mInitiator = initiator;
    }

    @Override
    public int getId() {
        return mInitiator.ordinal();
    }

    @Override
    public RecyclerItemType getType() {
        return RecyclerItemType.CASH_OUT_DISCLAIMER;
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
        holder.text.setText(R.string.cash_out_disclaimer);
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
