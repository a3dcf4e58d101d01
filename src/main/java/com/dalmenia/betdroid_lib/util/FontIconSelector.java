package com.dalmenia.betdroid_lib.util;

import android.content.Context;
import android.graphics.Typeface;

/*
 * Minimal stand-in until the widgets' FontIconSelector is merged: only the members that my bets calls.
 */
public class FontIconSelector {

    public static Typeface getUsedTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/icons.ttf");
    }

    public static String getSportCharAsString(int sportId) {
        return "";
    }
}
