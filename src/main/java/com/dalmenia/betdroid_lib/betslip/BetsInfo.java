package com.dalmenia.betdroid_lib.betslip;

import com.dalmenia.betdroid_lib.data.info.ListItemsInfo;

import java.util.List;

/**
 * The bet slip's bets as a loaded list.
 */
public class BetsInfo extends ListItemsInfo<BetWrapper> {

    public BetsInfo(List<BetWrapper> bets) {
        super(bets);
    }
}
