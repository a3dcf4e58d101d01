package com.dalmenia.betdroid_lib.search;

/**
 * A market's combination rule: the least number of picks a combination needs and the restriction
 * type that the bet slip's Validation switches on (0 when none is given).
 */
public class ComboRestriction {

    public final int mMinimumCombo;
    public final int mRestriction;

    public ComboRestriction(Integer minimumCombo, Integer restriction) {
        mMinimumCombo = minimumCombo != null ? minimumCombo : 1;
        mRestriction = restriction != null ? restriction : 0;
    }
}
