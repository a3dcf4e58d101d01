/*
 * Base of the sport overview's filter rows. Subclasses pass a search description, a content type
 * and a click type. createContentDescription returns a clone of that description with those two
 * values set and the sport overview flag cleared, leaving the stored description unchanged.
 */
package com.dalmenia.betdroid_lib.listitem.filters;

import com.dalmenia.betdroid_lib.content_description.BetSearchContentType;
import com.dalmenia.betdroid_lib.content_description.BetSearchTypeClick;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;
import com.dalmenia.betdroid_lib.listitem.BetSearchLinkListItem;

/**
 * A filter row of a sport's overview (live, soon, today, top events, countries...): its title and
 * count; a tap opens the sport's list under that filter.
 */
public abstract class FilterListItem extends BetSearchLinkListItem {

    private final ContentDescMS2BetSearch mContentDescription;
    private final BetSearchContentType mContentType;
    private final BetSearchTypeClick mClickType;

    protected FilterListItem(String title, int count) {
        // Passes null for the description and both types. Subclasses using this constructor must
        // override createContentDescription, because the base version clones mContentDescription.
        this(null, title, count, null, null);
    }

    protected FilterListItem(ContentDescMS2BetSearch contentDescription, String title, int count,
                             BetSearchContentType contentType, BetSearchTypeClick clickType) {
        super(title, count);
        mContentDescription = contentDescription;
        mContentType = contentType;
        mClickType = clickType;
    }

    @Override
    protected ContentDescMS2BetSearch createContentDescription() {
        // Cloning keeps the stored description unchanged, so each call starts from the same
        // values.
        ContentDescMS2BetSearch contentDescription = mContentDescription.clone();
        contentDescription.setBetSearchContentType(mContentType);
        contentDescription.setClickType(mClickType);
        contentDescription.setSportoverview(false);
        return contentDescription;
    }
}
