package com.dalmenia.betdroid_lib.util;

import android.content.Context;

/*
 * Minimal stand-in until the bet slip's OddsFormatter is merged: only the members that my bets calls.
 */
public class OddsFormatter {

    /** Decimal odds with two decimals. */
    public static String formatOdds(Context context, double odds) {
        return UiHelper.doubleToStringFormatter().format(odds);
    }
}
