/*
 * Pairs a system bet type with the title BaseItem shows in the chooser, so a picked entry gives
 * back its type through getSystemBetType.
 */
package com.dalmenia.betdroid_lib.betslip;

import com.dalmenia.betdroid_lib.ui.view.cspinner.BaseItem;

/**
 * A system bet type in the system chooser.
 */
public class SystemModeSpinnerItem extends BaseItem {

    private final SystemBetTypes mSystemBetType;

    public SystemModeSpinnerItem(SystemBetTypes systemBetType, String title) {
        super(title);
        mSystemBetType = systemBetType;
    }

    public SystemBetTypes getSystemBetType() {
        return mSystemBetType;
    }
}
