package com.dalmenia.betdroid_lib.recycleritem;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.recyclerview.AdapterCallback;

/**
 * The note above cash-out offers that their values change with the odds: an info message row of its own type.
 */
public class CashOutDisclaimerItem extends InfoMessageItem {

    public enum Initiator {
        BETS_OVERVIEW,
        BET_DETAILS
    }

    private final Initiator mInitiator;

    public CashOutDisclaimerItem(Initiator initiator) {
        super(null);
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
    public void onBindViewHolder(Holder holder, Object itemState, AdapterCallback callback, boolean adapterHasExpandedItem, boolean showDivider) {
        holder.text.setText(R.string.cash_out_disclaimer);
    }
}
