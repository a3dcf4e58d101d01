package com.dalmenia.betdroid_lib.search;

/** A sport as the content API lists it, with the number of its events where known. */
public class Sport extends AbstractContent {

    private final Long mId;
    private final String mName;
    private int mNumberOfEvents;

    public Sport(Long id, String name) {
        mId = id;
        mName = name;
    }

    public Sport(Long id, String name, int numberOfEvents) {
        this(id, name);
        mNumberOfEvents = numberOfEvents;
    }

    public Long getId() { return mId; }
    public String getName() { return mName; }
    public int getNumberOfEvents() { return mNumberOfEvents; }
}
