package com.dalmenia.betdroid_lib.brandconfig;

/**
 * What differs between the brands built from this library.
 */
public class BrandConfig {

    /** Greek brands show stakes in columns too. */
    public boolean showColumnsInfo() {
        return false;
    }

    /** Whether the stake row stays beside the bet protector's total cost. */
    public boolean isShowStakeWithProtector() {
        return false;
    }
}
