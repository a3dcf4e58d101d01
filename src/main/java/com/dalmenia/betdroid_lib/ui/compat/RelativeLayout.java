/*
 * The RelativeLayout counterpart of the compat FrameLayout: it keeps one notifier for its whole
 * life, and its layout and size overrides forward their arguments to it. Code that holds the view
 * as a CompatView can register listeners without knowing which layout class it is.
 */
package com.dalmenia.betdroid_lib.ui.compat;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A RelativeLayout that reports its layout and size changes to listeners.
 */
public class RelativeLayout extends android.widget.RelativeLayout implements Compat.CompatView {

    private final CompatOnViewNotifier mCompatNotifier = new CompatOnViewNotifier();

    public RelativeLayout(Context context) {
        super(context);
    }

    public RelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CompatOnViewNotifier getCompatNotifier() {
        return mCompatNotifier;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super runs first, so the relative rules have already been applied to the children when
        // the notifier's layout listeners are called.
        super.onLayout(changed, l, t, r, b);
        mCompatNotifier.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCompatNotifier.onSizeChanged(w, h, oldw, oldh);
    }
}
