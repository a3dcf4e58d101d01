package com.dalmenia.betdroid_lib.carousel;

/**
 * The kinds of native screens the home screen shows, one a fragment type.
 */
public enum CarouselType {
    LOBBY,
    SPORTS,
    TOP_SPORT,
    LIVE,
    TODAY,
    COUPONS,
    FAVOURITES,
    SEARCH,
    PROMOTIONS,
    CASINO,
    EVENT,
    EVENT_LIVE_ALERTS,
    LEAGUE_LIVE_ALERTS,
    BETSLIP,
    MY_BETS,
    BETTING_SETTINGS,
    TOURNAMENT
}
