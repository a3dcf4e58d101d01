/*
 * Builds the sport's live filter row from a given search description, with the Live content type
 * and the FilterLive click type that FilterListItem sets on its copy.
 */
package com.dalmenia.betdroid_lib.listitem.filters;

import com.dalmenia.betdroid_lib.content_description.BetSearchContentType;
import com.dalmenia.betdroid_lib.content_description.BetSearchTypeClick;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;

/** The sport's live events. */
public class LiveFilterListItem extends FilterListItem {

    public LiveFilterListItem(ContentDescMS2BetSearch contentDescription, String title, int count) {
        super(contentDescription, title, count, BetSearchContentType.Live, BetSearchTypeClick.FilterLive);
    }
}
