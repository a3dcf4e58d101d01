package com.dalmenia.betdroid_lib.listitem;

/** The kinds of list rows; rows of one kind recycle each other's views. */
public enum ListItemViewType {
    EVENT_PAGER, LEAGUE, COLLAPSING_HEADER, GRID_MARKET_FILTER, EMPTY_BETSLIP, TICKER_MESSAGE, GRID_EVENT, SEARCH_HISTORY, GAME, GAME_RESULTS, LIVE_SPORT, LIVE_REGIONS, MESSAGE, CURRENT_TIME, LOGIN_DURATION_TIME, GRID_HEADER, ITEMS_GROUP
}
