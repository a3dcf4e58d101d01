package com.dalmenia.betdroid_lib.search;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The scores of one period (set, half, game...) in one score context, one value per participant.
 * The feed gives the values in participant order; Scoreboard keys them by participant name.
 */
public class Period {

    private final Integer mIndex;
    private final String[] mValues;
    private final Map<String, String> mByName = new LinkedHashMap<>();

    public Period(Integer index, String[] values) {
        mIndex = index;
        mValues = values;
    }

    public Integer getIndex() { return mIndex; }

    /** The value of the named participant; null when the name is not a participant. */
    public String getValue(String participantName) {
        return mByName.get(participantName);
    }

    /** This period with only the values that differ from the old one's; the others are null. */
    Period changedSince(Period old) {
        String[] values = mValues.clone();
        for (int i = 0; i < values.length && i < old.mValues.length; i++) {
            if (values[i] != null && values[i].equals(old.mValues[i])) {
                values[i] = null;
            }
        }
        return new Period(mIndex, values);
    }

    void setParticipantNames(String[] names) {
        mByName.clear();
        for (int i = 0; i < names.length && i < mValues.length; i++) {
            mByName.put(names[i], mValues[i]);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Period && eq(((Period) o).mIndex, mIndex) && Arrays.equals(((Period) o).mValues, mValues);
    }

    @Override
    public int hashCode() {
        return (mIndex != null ? mIndex : 0) * 31 + Arrays.hashCode(mValues);
    }

    private static boolean eq(Integer a, Integer b) {
        return a == null ? b == null : a.equals(b);
    }
}
