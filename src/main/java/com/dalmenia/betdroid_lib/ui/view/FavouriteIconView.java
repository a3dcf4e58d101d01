package com.dalmenia.betdroid_lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The favourite star of a list row: filled when selected (a favourite), empty otherwise.
 */
public class FavouriteIconView extends FontIconTextView {

    static final String STAR_FILLED = "\u2605";
    static final String STAR_EMPTY = "\u2606";

    public FavouriteIconView(Context context) {
        super(context);
        setText(STAR_EMPTY);
    }

    public FavouriteIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(STAR_EMPTY);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setText(selected ? STAR_FILLED : STAR_EMPTY);
    }
}
