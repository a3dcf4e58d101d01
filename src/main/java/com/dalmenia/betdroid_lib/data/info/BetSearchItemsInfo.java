package com.dalmenia.betdroid_lib.data.info;

import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;

import java.util.List;

/**
 * A loaded bet-search list: its rows and the content description they were loaded for.
 */
public class BetSearchItemsInfo extends ListItemsInfo<GeneralListItem> {

    private final ContentDescription mContentDescription;

    public BetSearchItemsInfo(List<GeneralListItem> items, ContentDescription contentDescription) {
        super(items);
        mContentDescription = contentDescription;
    }

    public ContentDescription getContentDescription() {
        return mContentDescription;
    }
}
