package com.dalmenia.betdroid_lib.recycleritem;

import com.dalmenia.betdroid_lib.R;

/**
 * The kinds of recycler rows, each with its layout. The row's holder is the holder type that its
 * item class names in RecyclerItem.
 */
public enum RecyclerItemType {
    MY_BETS_FILTERS_HANDLER(R.layout.mybets_filters_handler_item),
    PROGRESS_BAR(R.layout.progress_bar_item),
    MY_BETS_HEADER(R.layout.mybets_header_item),
    MY_BET_CARD(R.layout.mybet_card),
    CASH_OUT_DISCLAIMER(R.layout.info_message_item),
    INFO_MESSAGE(R.layout.info_message_item),
    CURRENT_TIME(R.layout.info_message_item),
    MY_BET_SUMMARY(R.layout.my_bet_details_summary),
    MY_BET_LIVE_ALERT(R.layout.my_bet_details_live_alerts),
    MY_BET_DETAIL_EVENT(R.layout.my_bet_details_event),
    SYSTEM_TABLE_ROW_HEADER(R.layout.system_table_row),
    SYSTEM_TABLE_ROW(R.layout.system_table_row);

    public final int layoutResId;

    RecyclerItemType(int layoutResId) {
        this.layoutResId = layoutResId;
    }
}
