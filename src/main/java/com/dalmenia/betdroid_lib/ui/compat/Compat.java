package com.dalmenia.betdroid_lib.ui.compat;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View helpers, and layout and size callbacks for views that report them to other objects (the framework gives a
 * view no listener for its size).
 */
public final class Compat {

    private Compat() {
    }

    public static void setViewBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public interface CompatView {
        CompatOnViewNotifier getCompatNotifier();
    }

    public interface OnLayoutListener {
        void onLayout(boolean changed, int l, int t, int r, int b);
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
