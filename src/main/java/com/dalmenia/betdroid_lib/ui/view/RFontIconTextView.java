package com.dalmenia.betdroid_lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The icon of a radio row: a filled circle when its option is the active one, an empty one
 * otherwise.
 */
public class RFontIconTextView extends FontIconTextView {

    static final String ICON_ACTIVE = "\u25C9";
    static final String ICON_INACTIVE = "\u25CB";

    public RFontIconTextView(Context context) {
        super(context);
        setActive(false);
    }

    public RFontIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setActive(false);
    }

    public void setActive(boolean active) {
        setSelected(active);
        setText(active ? ICON_ACTIVE : ICON_INACTIVE);
    }
}
