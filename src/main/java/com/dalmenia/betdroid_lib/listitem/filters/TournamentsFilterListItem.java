/*
 * Builds the tennis tournaments filter row with the AZSports content type and the
 * FilterAZCountries click type, the same pair the countries and leagues rows use.
 */
package com.dalmenia.betdroid_lib.listitem.filters;

import com.dalmenia.betdroid_lib.content_description.BetSearchContentType;
import com.dalmenia.betdroid_lib.content_description.BetSearchTypeClick;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;

/** The sport's tournaments (tennis), A-Z. */
public class TournamentsFilterListItem extends FilterListItem {

    public TournamentsFilterListItem(ContentDescMS2BetSearch contentDescription, String title, int count) {
        super(contentDescription, title, count, BetSearchContentType.AZSports, BetSearchTypeClick.FilterAZCountries);
    }
}
