/*
 * A FrameLayout with the two standard constructors and no behaviour of its own.
 */
package com.dalmenia.betdroid_lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The main container of the event page.
 */
public class ExtendedFrameLayout extends FrameLayout {

    public ExtendedFrameLayout(Context context) {
        super(context);
    }

    public ExtendedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
