package com.dalmenia.betdroid_lib.util;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/** Raises its text by half the ascent, as a superscript mark beside a name. */
public class CustomSuperscriptSpan extends MetricAffectingSpan {

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.baselineShift += (int) (paint.ascent() / 2);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.baselineShift += (int) (paint.ascent() / 2);
    }
}
