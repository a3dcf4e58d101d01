/*
 * Builds the sport's today filter row from a given search description, with the Today content type
 * and the FilterToday click type that FilterListItem sets on its copy.
 */
package com.dalmenia.betdroid_lib.listitem.filters;

import com.dalmenia.betdroid_lib.content_description.BetSearchContentType;
import com.dalmenia.betdroid_lib.content_description.BetSearchTypeClick;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;

/** The sport's events of today. */
public class TodayFilterListItem extends FilterListItem {

    public TodayFilterListItem(ContentDescMS2BetSearch contentDescription, String title, int count) {
        super(contentDescription, title, count, BetSearchContentType.Today, BetSearchTypeClick.FilterToday);
    }
}
