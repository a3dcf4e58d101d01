package com.dalmenia.betdroid_lib.ui.compat;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a view's layout and size listeners; the view calls onLayout and onSizeChanged from its
 * own overrides and the notifier passes them on.
 */
public class CompatOnViewNotifier {

    private final List<Compat.OnLayoutListener> mLayoutListeners = new ArrayList<>();
    private final List<Compat.OnSizeChangedListener> mSizeChangedListeners = new ArrayList<>();

    public void addOnLayoutListener(Compat.OnLayoutListener listener) {
        mLayoutListeners.add(listener);
    }

    public void addOnSizeChangedListener(Compat.OnSizeChangedListener listener) {
        mSizeChangedListeners.add(listener);
    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {
        for (Compat.OnLayoutListener listener : new ArrayList<>(mLayoutListeners)) {
            listener.onLayout(changed, l, t, r, b);
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        for (Compat.OnSizeChangedListener listener : new ArrayList<>(mSizeChangedListeners)) {
            listener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
