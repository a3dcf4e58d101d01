/*
 * Builds the leagues filter row from a given search description, with the AZSports content type
 * and the same FilterAZCountries click type the countries row uses.
 */
package com.dalmenia.betdroid_lib.listitem.filters;

import com.dalmenia.betdroid_lib.content_description.BetSearchContentType;
import com.dalmenia.betdroid_lib.content_description.BetSearchTypeClick;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;

/** The sport's leagues (e-sports), A-Z. */
public class LeaguesFilterListItem extends FilterListItem {

    public LeaguesFilterListItem(ContentDescMS2BetSearch contentDescription, String title, int count, String glyph) {
        super(contentDescription, title, count, BetSearchContentType.AZSports, BetSearchTypeClick.FilterAZCountries);
    }
}
