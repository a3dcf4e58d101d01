/*
 * Builds the sport's top events filter row from a given search description, with the TopEvents
 * content type and the FilterTopEvents click type that FilterListItem sets on its copy.
 */
package com.dalmenia.betdroid_lib.listitem.filters;

import com.dalmenia.betdroid_lib.content_description.BetSearchContentType;
import com.dalmenia.betdroid_lib.content_description.BetSearchTypeClick;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;

/** The sport's top events. */
public class TopEventsFilterListItem extends FilterListItem {

    public TopEventsFilterListItem(ContentDescMS2BetSearch contentDescription, String title, int count) {
        super(contentDescription, title, count, BetSearchContentType.TopEvents, BetSearchTypeClick.FilterTopEvents);
    }
}
