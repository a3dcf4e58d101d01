package com.dalmenia.betdroid_lib.favourites;

/**
 * A favourite of the user: a league or a player/team of a sport, with the number of its events.
 * Two favourites are the same when their type and id are.
 */
public class Favourite extends UFSportsListMember {

    public enum Type {
        LEAGUE, PLAYER_TEAM
    }

    private final int mId;
    private final long mSportID;
    private final String mName;
    private final Type mType;
    private String mLocation;
    private int mNumEvents;
    private boolean mLive;

    /** A league favourite. */
    public Favourite(int leagueId, long sportId, String name) {
        mId = leagueId;
        mSportID = sportId;
        mName = name;
        mType = Type.LEAGUE;
    }

    public Favourite(Favourite other) {
        mId = other.mId;
        mSportID = other.mSportID;
        mName = other.mName;
        mType = other.mType;
        mLocation = other.mLocation;
        mNumEvents = other.mNumEvents;
        mLive = other.mLive;
    }

    public int getId() {
        return mId;
    }

    public long getSportID() {
        return mSportID;
    }

    public String getName() {
        return mName;
    }

    public Type getType() {
        return mType;
    }

    /** The league's region. */
    public String getLocation() {
        return mLocation;
    }

    public int getNumEvents() {
        return mNumEvents;
    }

    /** What the content API has now: the league's events, its region, whether one is live. */
    public void setEvents(int numEvents, String location, boolean live) {
        mNumEvents = numEvents;
        mLocation = location;
        mLive = live;
    }

    public boolean isLive() {
        return mLive;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Favourite && ((Favourite) o).mId == mId && ((Favourite) o).mType == mType;
    }

    @Override
    public int hashCode() {
        return mId * 31 + mType.hashCode();
    }
}
