package com.dalmenia.betdroid_lib.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Glyphs and typeface of the app's icon font (assets/fonts/icons.ttf).
 */
public class FontIconSelector {

    private static final String ICON_FONT_ASSET = "fonts/icons.ttf";
    /** The sport icons follow each other in the font's private-use area, in sport id order. */
    private static final char FIRST_SPORT_GLYPH = '\ue900';

    public static String getSportCharAsString(long sportId) {
        return String.valueOf((char) (FIRST_SPORT_GLYPH + sportId));
    }

    public static Typeface getUsedTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), ICON_FONT_ASSET);
    }
}
