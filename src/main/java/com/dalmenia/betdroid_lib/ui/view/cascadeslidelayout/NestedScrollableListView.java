package com.dalmenia.betdroid_lib.ui.view.cascadeslidelayout;

import android.content.Context;
import android.util.AttributeSet;

import com.dalmenia.betdroid_lib.ui.view.StickyHeaderListView;

/**
 * The list at the bottom of a {@link CascadeSlideLayout}, with a sticky header; it tells whether
 * it can still scroll either way, so that its page can tell a list that fits from one that
 * scrolls.
 */
public class NestedScrollableListView extends StickyHeaderListView {

    public NestedScrollableListView(Context context) {
        super(context);
    }

    public NestedScrollableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True while rows are hidden above the top. */
    public boolean canScrollToTop() {
        return canScrollList(-1);
    }

    /** True while rows are hidden below the bottom. */
    public boolean canScrollToBottom() {
        return canScrollList(1);
    }
}
