package com.dalmenia.betdroid_lib.data;

/**
 * The kinds of loaded data that DataCache keeps.
 */
public enum InfoType {
    mybets,
    mybet_details,
    coupons_data,
    live_pages,
    selected_bets_list
}
