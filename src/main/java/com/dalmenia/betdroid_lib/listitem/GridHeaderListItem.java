/*
 * Makes a plain TextView section header with 8 dp of padding on each side. A constructor argument,
 * given in pixels, can replace the top padding.
 */
package com.dalmenia.betdroid_lib.listitem;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.util.UiHelper;

/** A section title of a list, with the space above it (8 dp unless given, in pixels). */
public class GridHeaderListItem implements GeneralListItem {

    private final String mTitle;
    private final int mTopPadding;

    public GridHeaderListItem(String title) {
        // -1 selects the default, and so does any negative top padding, because the check in
        // getView is >= 0.
        this(title, -1);
    }

    public GridHeaderListItem(String title, int topPadding) {
        mTitle = title;
        mTopPadding = topPadding;
    }

    @Override
    public int getId() {
        return -1;
    }

    @Override
    public boolean isSectionDivider() {
        return true;
    }

    @Override
    public ListItemViewType getViewType() {
        return ListItemViewType.GRID_HEADER;
    }

    @Override
    public View getView(View convertView, ViewGroup parent, boolean showDivider) {
        // Reuses the recycled view only if it is a TextView and otherwise builds a new one;
        // padding and text are set again on every bind.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        int padding = UiHelper.getPixelForDp(parent.getContext(), 8);
        // With a top padding of 0, the header has 8 dp (converted by UiHelper) on the left, right
        // and bottom, and none on top.
        view.setPadding(padding, mTopPadding >= 0 ? mTopPadding : padding, padding, padding);
        view.setText(mTitle);
        return view;
    }
}
