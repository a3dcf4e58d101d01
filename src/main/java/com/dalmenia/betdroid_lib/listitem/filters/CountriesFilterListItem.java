/*
 * Builds the sport's countries filter row from a given search description, with the AZSports
 * content type and the FilterAZCountries click type that FilterListItem sets on its copy.
 */
package com.dalmenia.betdroid_lib.listitem.filters;

import com.dalmenia.betdroid_lib.content_description.BetSearchContentType;
import com.dalmenia.betdroid_lib.content_description.BetSearchTypeClick;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;

/** The sport's countries (regions), A-Z. */
public class CountriesFilterListItem extends FilterListItem {

    public CountriesFilterListItem(ContentDescMS2BetSearch contentDescription, String title, int count) {
        super(contentDescription, title, count, BetSearchContentType.AZSports, BetSearchTypeClick.FilterAZCountries);
    }
}
