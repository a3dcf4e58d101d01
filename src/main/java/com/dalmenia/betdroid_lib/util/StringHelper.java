package com.dalmenia.betdroid_lib.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/*
 * Minimal stand-in until the start work's StringHelper is merged: only the members that my bets calls.
 */
public class StringHelper {

    public static boolean isEmptyString(String s) {
        return s == null || s.isEmpty();
    }

    /** The two texts one after the other, each in its colour. */
    public static SpannableString joinColoredStrings(String first, int firstColor, String second, int secondColor) {
        String secondText = second == null ? "" : second;
        SpannableString joined = new SpannableString(first + secondText);
        joined.setSpan(new ForegroundColorSpan(firstColor), 0, first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        joined.setSpan(new ForegroundColorSpan(secondColor), first.length(), joined.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return joined;
    }
}
