package com.dalmenia.betdroid_lib.tracking;

import com.dalmenia.betdroid_lib.betslip.BetWrapper;
import com.dalmenia.betdroid_lib.search.Result;

/**
 * Hands the app's events to the tracking services (OtherLevels, AppsFlyer, GTM), which are not
 * part of this build: the calls record nothing.
 */
public class Tracker {

    public static void handleAddToBetslip(Result result) {
    }

    public static void handleAddToBetslipFromDeepLink(Result result) {
    }

    public static void handleRemoveFromBetslip(BetWrapper bet) {
    }
}
