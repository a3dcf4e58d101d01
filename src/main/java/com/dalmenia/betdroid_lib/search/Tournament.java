package com.dalmenia.betdroid_lib.search;

/** A tournament of a sport (tennis lists these instead of countries). */
public class Tournament {

    private final Long mId;
    private final String mName;

    public Tournament(Long id, String name) {
        mId = id;
        mName = name;
    }

    public Long getId() { return mId; }
    public String getName() { return mName; }
}
