/*
 * The list-wide change a status filter asks for: expand or collapse every item.
 */
package com.dalmenia.betdroid_lib.my_bets.list;

public enum OnMyBetsFilterSelectAction {
    EXPAND_ALL_ITEMS,
    COLLAPSE_ALL_ITEMS
}
