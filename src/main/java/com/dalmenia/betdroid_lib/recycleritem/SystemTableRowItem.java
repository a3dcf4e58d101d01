/*
 * One combination row of a system bet's table. For each pick number from 1 to betCount, it writes
 * a mark or a dash, then formats the combination's odds, stake and payout with their currencies. A
 * mark comes from the result of the bet at index reference minus one in the bets list.
 */
package com.dalmenia.betdroid_lib.recycleritem;

import android.support.annotation.Nullable;

import com.dalmenia.betdroid_lib.my_bets.data.MySubBet;
import com.dalmenia.betdroid_lib.my_bets.data.SystemCombination;
import com.dalmenia.betdroid_lib.recyclerview.AdapterCallback;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.List;

/**
 * One combination of a system bet: under each pick number a mark when the combination holds that
 * pick (by the pick's result: won, lost, other), then the combination's odds, stake and payout.
 */
public class SystemTableRowItem implements RecyclerItem<SystemTableRow.Holder, Object> {

    private final List<MySubBet> mBets;
    private final SystemCombination mCombination;
    private final int mBetCount;
    private final boolean mShowDivider;

    public SystemTableRowItem(List<MySubBet> bets, SystemCombination combination, int betCount, boolean showDivider) {
        mBets = bets;
        mCombination = combination;
        mBetCount = betCount;
        mShowDivider = showDivider;
    }

    @Override
    public int getId() {
        // The id comes from the set of referenced picks, so two combinations holding the same
        // picks share an id within the table.
        return mCombination.betReferences.hashCode();
    }

    @Override
    public RecyclerItemType getType() {
        return RecyclerItemType.SYSTEM_TABLE_ROW;
    }

    @Override
    public boolean isSectionDivider() {
        return false;
    }

    @Override
    public Object onCreateItemState() {
        return null;
    }

    @Override
    public void onBindViewHolder(SystemTableRow.Holder holder, Object itemState, AdapterCallback callback, boolean adapterHasExpandedItem, boolean showDivider) {
        StringBuilder picks = new StringBuilder();
        for (int pick = 1; pick <= mBetCount; pick++) {
            // For a betCount of 4 and references [1, 3], this gives "m - m -", where each m is the
            // mark pickMark picks for that pick.
            picks.append(mCombination.betReferences.contains(pick) ? pickMark(pick) : '-').append(' ');
        }
        // The row's own mShowDivider is used here, and the adapter's showDivider is ignored.
        holder.bind(picks.toString().trim(),
                UiHelper.doubleToStringFormatter().format(mCombination.odds),
                UiHelper.doubleToStringFormatter().format(mCombination.stake) + " " + mCombination.stakeCurrency,
                UiHelper.doubleToStringFormatter().format(mCombination.payout) + " " + mCombination.payoutCurrency,
                mShowDivider);
    }

    /** Bet references count the bet's picks from 1. */
    private char pickMark(int betReference) {
        // A reference past the end of the list gets the neutral dot instead of failing.
        MySubBet subBet = betReference <= mBets.size() ? mBets.get(betReference - 1) : null;
        // A null state, a missing bet, or any result other than WON or LOST falls through to the
        // dot.
        if (subBet != null && subBet.getState() != null) {
            switch (subBet.getState()) {
                case WON:
                    return '\u2713';
                case LOST:
                    return '\u2717';
                default:
                    break;
            }
        }
        return '\u25cf';
    }

    @Override
    public boolean isValidHolder(@Nullable Object holder) {
        return holder instanceof SystemTableRow.Holder;
    }
}
