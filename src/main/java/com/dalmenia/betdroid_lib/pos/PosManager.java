package com.dalmenia.betdroid_lib.pos;

import com.dalmenia.betdroid_lib.betslip.BetPlacementInfo;
import com.dalmenia.betdroid_lib.betslip.BetPlacementResponse;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtection;
import com.dalmenia.betdroid_lib.betslip.betprotector.InsuranceInfo;
import com.dalmenia.betdroid_lib.exceptions.HttpConnectionError;

/**
 * The POS API: account and bet placement. The calls the bet slip makes; the data layer writes
 * their requests and replies.
 */
public class PosManager {

    private static final PosManager INSTANCE = new PosManager();

    public static PosManager instance() {
        return INSTANCE;
    }

    public boolean isShowUserTax() {
        throw new UnsupportedOperationException();
    }

    public PosData getQuickDepositData() {
        throw new UnsupportedOperationException();
    }

    public BetPlacementResponse[] placeBet(BetPlacementInfo[] infos) throws NotLoggedInException, HttpConnectionError {
        throw new UnsupportedOperationException();
    }

    public BetPlacementResponse[] placeBetInCheckMode(BetPlacementInfo[] infos) throws NotLoggedInException, HttpConnectionError {
        throw new UnsupportedOperationException();
    }

    public BetPlacementResponse[] checkPendingBet(String href, BetPlacementInfo[] infos) throws NotLoggedInException, HttpConnectionError {
        throw new UnsupportedOperationException();
    }

    public InsuranceInfo getProtectionInfo(BetProtection.PickInfo[] picks) {
        throw new UnsupportedOperationException();
    }
}
