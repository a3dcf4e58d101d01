/*
 * The header row of a system bet's table. It uses the same layout and holder as the combination
 * rows, fills the picks column with the numbers 1 to betCount, and puts column titles in the other
 * three columns.
 */
package com.dalmenia.betdroid_lib.recycleritem;

import android.support.annotation.Nullable;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.recyclerview.AdapterCallback;

/**
 * The head of a system bet's combination table: the pick numbers 1..betCount, then the odds,
 * stake and payout columns.
 */
public class SystemTableRowHeader implements RecyclerItem<SystemTableRow.Holder, Object> {

    private final int mBetCount;

    public SystemTableRowHeader(int betCount) {
        mBetCount = betCount;
    }

    @Override
    public int getId() {
        // A fixed id, so type and id stay unique only while each list has at most one header.
        return 0;
    }

    @Override
    public RecyclerItemType getType() {
        return RecyclerItemType.SYSTEM_TABLE_ROW_HEADER;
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
    public void onBindViewHolder(SystemTableRow.Holder holder, Object itemState, AdapterCallback callback, boolean adapterHasExpandedItem, boolean showDivider) {
        StringBuilder picks = new StringBuilder();
        // For a betCount of 3 this builds "1 2 3 ", which trim turns into "1 2 3". A betCount of 0
        // or less leaves the column empty.
        for (int pick = 1; pick <= mBetCount; pick++) {
            picks.append(pick).append(' ');
        }
        // Unlike the combination rows, the header passes on the adapter's showDivider.
        holder.bind(picks.toString().trim(),
                holder.itemView.getContext().getString(R.string.mybets_odds),
                holder.itemView.getContext().getString(R.string.mybets_stake),
                holder.itemView.getContext().getString(R.string.mybets_winnings_ref),
                showDivider);
    }

    @Override
    public boolean isValidHolder(@Nullable Object holder) {
        return holder instanceof SystemTableRow.Holder;
    }
}
