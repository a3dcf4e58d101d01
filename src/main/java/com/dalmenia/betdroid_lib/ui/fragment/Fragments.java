package com.dalmenia.betdroid_lib.ui.fragment;

/**
 * Native screens that HomeFragmentManager opens and closes by name (as the "required_fragment"
 * extras of the home intent do, by class name).
 */
public enum Fragments {
    QUICK_BET("com.dalmenia.betdroid_lib.betslip.QuickBetFragment"),
    BETSLIP_EMPTY("com.dalmenia.betdroid_lib.betslip.EmptyBetSlipFragment"),
    BET_PROTECTOR("com.dalmenia.betdroid_lib.ui.fragment.BetProtectorFragment"),
    BETSLIP("com.dalmenia.betdroid_lib.betslip.BetSlipFragment"),
    MY_BETS("com.dalmenia.betdroid_lib.my_bets.MyBetsFragment");

    public final String className;

    Fragments(String className) {
        this.className = className;
    }
}
