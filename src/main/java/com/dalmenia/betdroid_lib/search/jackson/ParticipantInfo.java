package com.dalmenia.betdroid_lib.search.jackson;

import android.graphics.Color;

/** A participant as the scoreboard names it, with its shirt colour. */
public class ParticipantInfo {

    /** Home and away colours when the feed gives none, or gives two that look alike. */
    public static final int[] DEFAULT_COLORS = {Color.rgb(0xE0, 0x1E, 0x1E), Color.rgb(0x1E, 0x50, 0xE0)};

    private String mName;
    private String mShortName;
    private int mShirtColor;

    public ParticipantInfo() {
    }

    public ParticipantInfo(String name, String shortName, int shirtColor) {
        mName = name;
        mShortName = shortName;
        mShirtColor = shirtColor;
    }

    public boolean hasName() { return mName != null && !mName.isEmpty(); }
    public String getName() { return mName; }
    public String getShortName() { return mShortName; }
    public int getShirtColor() { return mShirtColor; }
    public void setShirtColor(int color) { mShirtColor = color; }
}
