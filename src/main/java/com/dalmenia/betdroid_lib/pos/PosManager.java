package com.dalmenia.betdroid_lib.pos;

import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.pos.earlypayout.CashOutParams;
import com.dalmenia.betdroid_lib.pos.earlypayout.CashOutResponseResult;
import com.dalmenia.betdroid_lib.pos.earlypayout.EarlyPayout;

import java.util.List;
import java.util.Map;
import com.dalmenia.betdroid_lib.login.PosSession;
import com.dalmenia.betdroid_lib.betslip.BetPlacementInfo;
import com.dalmenia.betdroid_lib.betslip.BetPlacementResponse;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtection;
import com.dalmenia.betdroid_lib.betslip.betprotector.InsuranceInfo;
import com.dalmenia.betdroid_lib.exceptions.HttpConnectionError;

/*
 * Minimal stand-in until the data layer's PosManager is merged: only the members that my bets calls.
 */
public class PosManager {

    private static final PosManager sInstance = new PosManager();

    public static PosManager instance() {
        return sInstance;
    }

    public List<MyBet> getMyBets(MyBetsStatusFilter statusFilter, int startIndex, int count) throws Exception {
        throw new UnsupportedOperationException();
    }

    public MyBet getMyBetDetails(String betslipNumber) throws Exception {
        throw new UnsupportedOperationException();
    }

    public Map<String, EarlyPayout> getEarlyPayoutData(List<MyBet> bets) throws Exception {
        throw new UnsupportedOperationException();
    }

    public CashOutResponseResult cashOutNow(CashOutParams params) throws Exception {
        throw new UnsupportedOperationException();
    }

    public CashOutResponseResult checkPendingCashOut(String uuid) throws Exception {
        throw new UnsupportedOperationException();
    }

    public void registerForPushNotifications(PosSession posSession, String deviceId) {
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
