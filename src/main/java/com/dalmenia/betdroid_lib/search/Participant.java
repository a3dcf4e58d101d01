package com.dalmenia.betdroid_lib.search;

import com.dalmenia.betdroid_lib.search.jackson.ParticipantInfo;

/**
 * A participant of an event. Text in brackets at the end of the name, as in "Player (GER)", is
 * the participant's additional info.
 */
public class Participant {

    private final String mName;
    private final String mShortName;
    private ParticipantInfo mParticipantInfo;

    public Participant(String name, String shortName) {
        mName = name;
        mShortName = shortName;
    }

    public String getName() { return mName; }
    /** The short name, or the name when the feed gave none. */
    public String getShortName() { return mShortName != null && !mShortName.isEmpty() ? mShortName : mName; }
    public ParticipantInfo getParticipantInfo() { return mParticipantInfo; }
    public void setParticipantInfo(ParticipantInfo info) { mParticipantInfo = info; }

    public String getAdditionalInfo() {
        int start = additionalInfoStart();
        return start < 0 ? null : mName.substring(start + 1, mName.length() - 1).trim();
    }

    public String getNameWithoutAdditionalInfo() {
        int start = additionalInfoStart();
        return start < 0 ? mName : mName.substring(0, start).trim();
    }

    private int additionalInfoStart() {
        return mName != null && mName.endsWith(")") ? mName.lastIndexOf('(') : -1;
    }
}
