/*
 * Holds exactly one bet, prepared in the constructor from the application's last result, with the
 * slip type set from that result's liveness and placement starting at PLACE_BET. The live and main
 * accessors return either mBets or a shared empty list, depending on that bet. Removal, system
 * types and indexes return fixed values. Validity checks the freebet rule, locked or finished
 * events, and the stake.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.support.annotation.NonNull;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.search.Result;

import java.util.ArrayList;
import java.util.List;

public class QuickBetSlip extends AbstractBetSlip {
    /**
     * Returned for whichever of live or main the single bet is not; it is one shared list
     * instance.
     */
    private List<BetWrapper> mEmptyBets;

    public QuickBetSlip(BetdroidApplication application) {
        super(application, Betting.MAX_QUICK_BETS);
        mEmptyBets = new ArrayList<BetWrapper>();

        // getLastResult must return a result here, since its liveness fixes the slip type.
        Result result = application.getLastResult();

        mBetSlipType = result.isLive()? Betting.BetSlipType.LIVE : Betting.BetSlipType.MAIN;
        mBaseBetplacementState = Betting.BetplacementState.PLACE_BET;
        // The current state starts equal to the base state, so both are PLACE_BET.
        mBetplacementState = mBaseBetplacementState;

        BetWrapper bet = prepareBet(result);

        mBets.add(bet);
    }

    @Override
    public boolean remove(BetWrapper bet) {
        //redundant, multi bet is not available for QuickBet
        return false;
    }


    @Override
    public void resetDeleteStates() {

    }

    @Override
    public SystemBetTypes[] getSystemBetTypes() {
        //redundant, system bet is not available for QuickBet
        return null;
    }

    @Override
    public int getCurrentSystemIndex() {
        //redundant, system bet is not available for QuickBet
        return -1;
    }

    @Override
    public int getCurrentListIndex() {
        //redundant, system bet is not available for QuickBet
        return 0;
    }

    @Override
    public List<BetWrapper> getMainBets() {
        // Depends on mBets holding the bet from the constructor; get(0) decides which of the two
        // lists is empty.
        return mBets.get(0).isLive() ? mEmptyBets : mBets ;
    }

    @Override
    public List<BetWrapper> getLiveBets() {
        return mBets.get(0).isLive() ? mBets : mEmptyBets ;
    }

    @Override
    public List<BetWrapper> getAllBets() {
        return mBets;
    }

    @Override
    public List<BetWrapper> getBets() {
        //return the same result as getAllBets
        return mBets;
    }

    @NonNull
    @Override
    public List<BetWrapper> getCurrentCheckedBets() {
        return getCheckedBets(mBets);
    }

    @Override
    public List<BetWrapper> getCheckedLiveBets() {
        // Filters by liveness only, without the checked test that getCurrentCheckedBets applies;
        // getCheckedMainBets does the same for main bets.
        List<BetWrapper> list = new ArrayList<BetWrapper>();
        for(BetWrapper bet : mBets) {
            if(bet.isLive()){
                list.add(bet);
            }
        }
        return list;
    }

    @Override
    public List<BetWrapper> getCheckedMainBets() {
        List<BetWrapper> list = new ArrayList<BetWrapper>();
        for(BetWrapper bet : mBets) {
            if(!bet.isLive()){
                list.add(bet);
            }
        }
        return list;
    }

    @Override
    public List<BetWrapper> getAllCheckedBets() {
        //QuickbetSlip contains only checked bets - return ALL bets.
        return new ArrayList<BetWrapper>(mBets);
    }

    @Override
    public int indexOf(long betID, boolean isLive) {
        // Always 0, the single bet's position, whatever the ID.
        return 0;
    }

    @Override
    public int getBetsNumber() {
        return mBets.size();
    }

    @Override
    public boolean isValid() {
        // Invalid with freebet mode on but no freebet. Otherwise invalid if any bet is locked or
        // reports a finished or locked event, if a locked bet exists, or if a wrong-stake notice
        // is present. Slip error and minimum-stake notices are not checked here.
        boolean isValid = true;

        // Betplacement validation prevention for freebet
        if (isFreebetModeOn() && !hasFreebet()) {
            isValid = false;
        } else {
            for (BetWrapper currentBet : mBets) {
                if (currentBet.isLocked() || currentBet.containsNotification(BetNotification.NotificationType.EVENT_FINISHED) || currentBet.containsNotification(BetNotification.NotificationType.EVENT_LOCKED)) {
                    isValid = false;
                    break;
                }
            }
            
            if(hasLockedBet() || getWrongStakeValueNotification() != null) {
                isValid = false;
            }
        }
        
        return isValid;
    }
}
