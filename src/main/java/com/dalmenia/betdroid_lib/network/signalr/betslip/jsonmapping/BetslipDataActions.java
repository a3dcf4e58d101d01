/*
 * Holds betslip actions as pairs of DataAction and item data; the constructor keeps the given list
 * reference without copying it.
 */
package com.dalmenia.betdroid_lib.network.signalr.betslip.jsonmapping;

import com.dalmenia.betdroid_lib.network.signalr.parser.DataAction;
import com.dalmenia.betdroid_lib.util.PairTuple;

import java.util.List;

public class BetslipDataActions {
    public final List<PairTuple<DataAction, BcaBetslipItemData>> betslipDataActions;

    public BetslipDataActions(List<PairTuple<DataAction, BcaBetslipItemData>> actions){
        betslipDataActions = actions;
    }
}
