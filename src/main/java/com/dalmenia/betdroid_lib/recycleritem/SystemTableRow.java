/*
 * Holds the view holder that the header and the combination rows of a system table share. Its five
 * views are looked up once and then filled by one bind call per row.
 */
package com.dalmenia.betdroid_lib.recycleritem;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;

/**
 * The row layout shared by a system table's head and its combination rows.
 */
public class SystemTableRow {

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView picks;
        final TextView odds;
        final TextView stake;
        final TextView payout;
        final View divider;

        public Holder(View itemView) {
            super(itemView);
            // The lookups happen once per holder, not on every bind, because holders are reused
            // across rows.
            picks = (TextView) itemView.findViewById(R.id.system_table_row_picks);
            odds = (TextView) itemView.findViewById(R.id.system_table_row_odds);
            stake = (TextView) itemView.findViewById(R.id.system_table_row_stake);
            payout = (TextView) itemView.findViewById(R.id.system_table_row_payout);
            divider = itemView.findViewById(R.id.system_table_row_divider);
        }

        /**
         * The divider becomes INVISIBLE, not GONE, so hiding it keeps the row the same height as
         * rows that show it.
         */
        void bind(CharSequence picksText, String oddsText, String stakeText, String payoutText, boolean showDivider) {
            picks.setText(picksText);
            odds.setText(oddsText);
            stake.setText(stakeText);
            payout.setText(payoutText);
            divider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
