package com.dalmenia.betdroid_lib.settings.stakes;

/**
 * Whether a stake typed in the settings can be a stake at all: more than nothing and no more than
 * the stake keyboard takes (seven digits and cents).
 */
public final class StakesQualifier {

    private static final double MAX_STAKE = 9999999.99;

    private StakesQualifier() {
    }

    public static boolean inAllowableRange(double stake) {
        return stake > 0 && stake <= MAX_STAKE;
    }
}
