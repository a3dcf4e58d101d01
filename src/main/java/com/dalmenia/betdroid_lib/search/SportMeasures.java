package com.dalmenia.betdroid_lib.search;

import com.dalmenia.betdroid_lib.R;

/** What a sport's competitions are called: leagues, or tournaments (tennis). */
public enum SportMeasures {
    LEAGUES(R.string.sport_measure_leagues, R.string.sport_measure_top_leagues),
    TOURNAMENTS(R.string.sport_measure_tournaments, R.string.sport_measure_top_tournaments);

    private final int mNameStringID;
    private final int mSectionStringID;

    SportMeasures(int nameStringID, int sectionStringID) {
        mNameStringID = nameStringID;
        mSectionStringID = sectionStringID;
    }

    public int getNameStringID() { return mNameStringID; }
    /** The header over a sport's top competitions. */
    public int getSectionStringID() { return mSectionStringID; }
}
