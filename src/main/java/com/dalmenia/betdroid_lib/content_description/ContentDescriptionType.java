package com.dalmenia.betdroid_lib.content_description;

/**
 * Content screens whose description says only what they are.
 */
public enum ContentDescriptionType {
    search_page,
    betslip,
    empty_bet_slip,
    bet_search_common
}
