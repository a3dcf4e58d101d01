package com.dalmenia.betdroid_lib.favourites;

/**
 * One of the user's favourites: a league, or a player or team, of a sport, with where it is played,
 * how many events it has and whether one of them is live.
 */
public class Favourite {
    public enum Type {
        LEAGUE,
        PLAYER_TEAM
    }

    private final int mId;
    private final long mSportID;
    private final String mName;
    private Type mType = Type.LEAGUE;
    private String mLocation;
    private int mNumEvents;
    private boolean mLive;

    /** A league of the sport. */
    public Favourite(int id, long sportID, String name) {
        mId = id;
        mSportID = sportID;
        mName = name;
    }

    public Favourite(Favourite other) {
        this(other.mId, other.mSportID, other.mName);
        mType = other.mType;
        mLocation = other.mLocation;
        mNumEvents = other.mNumEvents;
        mLive = other.mLive;
    }

    public Type getType() {
        return mType;
    }

    public long getSportID() {
        return mSportID;
    }

    public String getName() {
        return mName;
    }

    public String getLocation() {
        return mLocation;
    }

    public int getNumEvents() {
        return mNumEvents;
    }

    public boolean isLive() {
        return mLive;
    }
}
