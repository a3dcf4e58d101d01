package com.dalmenia.betdroid_lib.wrapper_handler;

import java.util.List;

/** A bet placed in the portal, as the portal reports it: its type and its bets. */
public class BetPlacementInfoModel {
    private String betType;
    private List<BetInfoModel> bets;

    public String getBetType() {
        return betType;
    }

    public List<BetInfoModel> getBets() {
        return bets;
    }
}
