package com.dalmenia.betdroid_lib.content_description;

import com.dalmenia.betdroid_lib.search.Event;

/*
 * Minimal stand-in until the event page's ContentDescEventDetail is merged: only the members that my bets calls.
 */
public class ContentDescEventDetail extends ContentDescription {

    public ContentDescEventDetail(Event event, long initialMarketGroupId) {
    }
}
