package com.dalmenia.betdroid_lib.ui.view;

/**
 * Decides the text size of a group of {@link FontFitTextView}s from the size that fits each.
 */
public interface TextSizeManager {

    void addView(FontFitTextView view);

    /** The view's text fits at fittedSize pixels; the manager sets the size it shows. */
    void onTextSizeFitted(FontFitTextView view, float fittedSize);
}
