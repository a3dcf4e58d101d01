package com.dalmenia.betdroid_lib.search;

/** A region (country) of a sport; top regions are listed first. */
public class Region {

    private final Long mId;
    private final String mName;
    private final boolean mTop;

    public Region(Long id, String name, boolean top) {
        mId = id;
        mName = name;
        mTop = top;
    }

    public Long getId() { return mId; }
    public String getName() { return mName; }
    public boolean isTop() { return mTop; }

    private Long mSportId;
    private int mNumberOfEvents;

    public Long getSportId() { return mSportId; }
    public void setSportId(Long id) { mSportId = id; }
    public int getNumberOfEvents() { return mNumberOfEvents; }
    public void setNumberOfEvents(int count) { mNumberOfEvents = count; }
}
