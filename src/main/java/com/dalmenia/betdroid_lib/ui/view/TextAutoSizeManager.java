package com.dalmenia.betdroid_lib.ui.view;

import android.util.TypedValue;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gives every view of the group the same text size: the smallest of their fitted sizes, so that
 * a row of buttons looks even and each text still fits.
 */
public class TextAutoSizeManager implements TextSizeManager {

    private final Map<FontFitTextView, Float> mFittedSizes = new LinkedHashMap<>();

    @Override
    public void addView(FontFitTextView view) {
        mFittedSizes.put(view, view.getTextSize());
    }

    @Override
    public void onTextSizeFitted(FontFitTextView view, float fittedSize) {
        mFittedSizes.put(view, fittedSize);
        float size = Float.MAX_VALUE;
        for (float fitted : mFittedSizes.values()) {
            size = Math.min(size, fitted);
        }
        for (FontFitTextView each : mFittedSizes.keySet()) {
            if (each.getTextSize() != size) {
                each.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }
}
