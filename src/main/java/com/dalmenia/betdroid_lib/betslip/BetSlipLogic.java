/*
 * Drives the full bet slip screen on top of BetPlacementLogic, with quick-bet behaviour switched
 * off. User changes of type, mode and system type are written to the shared LocalBetSlip and then
 * pushed through onDataChanged, which either swaps to the empty-slip fragment or lets the parent
 * refresh. defineBetsScope takes the counts of live and main bets and may downgrade MULTI or
 * SYSTEM to SINGLE, flip between MAIN and LIVE, and rebuild the system types offered for the
 * checked bets. After placement, the confirmation screen is posted through the application
 * handler.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.betdroid_lib.betslip.Betting.BetSlipMode;
import com.dalmenia.betdroid_lib.betslip.Betting.BetSlipType;
import com.dalmenia.betdroid_lib.betslip.Betting.BetplacementState;
import com.dalmenia.betdroid_lib.betslip.confirmation.BetPlacementConfirmationFragment;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;
import com.dalmenia.betdroid_lib.ui.fragment.Fragments;
import com.dalmenia.betdroid_lib.ui.fragment.NavigableFragment;

import java.util.List;

public class BetSlipLogic extends BetPlacementLogic {

    public BetSlipLogic(BetPlacementFragment fragment, LayoutInflater inflater,
                        ViewGroup viewGroup, Bundle instanceState, View rootView, LocalBetSlip betSlip) {

        super(fragment, inflater, viewGroup, instanceState, rootView, betSlip);
        // One-time setup guarded by the slip's own flag. Clearing the flag means that building
        // this logic again for the same slip keeps the merge setting and multi availability
        // already worked out.
        if (betSlip.initialFlag()) {
            betSlip.setEnableLiveMainMerge(AppConfig.instance().getBetSlipConfig().isEnableLiveMainMerge());
            betSlip.defineMultiAvailability();
            betSlip.setInitialFlag(false);
        }
    }

    @Override
    protected boolean isQuickBet() {
        return false;
    }

    @Override
    protected boolean onFinishBetPlacement(@NonNull final List<BetPlacementResponse> responses) {
        // The confirmation screen, the RTC callback and the free-bet refresh run later through the
        // application handler, not inside this call, so false is returned before any of them
        // happen.
        mApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                NavigableFragment fragment = (BetPlacementConfirmationFragment.getInstance(responses));
                mHomeActivity.getHomeFManager().addApplicationFragment(fragment, SlideDirection.RIGHT);
                mApplication.getRTC().onFinishBetPlacement(mHomeActivity, responses);
                // Free bets are refreshed only when the feature is on and the free-bet storage is
                // not empty.
                if (AppConfig.instance().getFeaturesConfig().isEnableFreeBets() && !mApplication.getFreebetStorage().isEmpty()) {
                    mHomeActivity.getFreeBetUIManager().updateFreeBets();
                }
            }
        });
        return false;
    }

    @Override
    public void changeType(BetSlipType betSlipType) {
        super.changeType(betSlipType);
        // The slip is updated before onDataChanged so the refresh reads the new type; the same
        // order holds in changeMode and changeSystemBetType.
        mBetSlip.setBetSlipType(betSlipType);
        onDataChanged();
    }

    @Override
    public void changeMode(BetSlipMode mode) {
        super.changeMode(mode);
        mBetSlip.setBetSlipMode(mode);
        // Reports the new mode together with the total number of bets in the slip.
        Tracker.handleBetslipActivityStart(mHomeActivity, mode, mBetSlip.getAllBets().size());
        onDataChanged();
    }

    @Override
    public void changeSystemBetType(SystemBetTypes systemBetType) {
        ((LocalBetSlip) mBetSlip).setSystemBetType(systemBetType);
        onDataChanged();
    }

    @Override
    public void onDataChanged() {
        // An empty slip opens the empty-bet-slip fragment instead, in this slip's place. The parent
        // refresh never runs with zero bets.
        if (mBetSlip.getAllBets().isEmpty()) {
            mHomeActivity.getHomeFManager().closeFragment(Fragments.BETSLIP);
            mHomeActivity.getHomeFManager().openFragment(Fragments.BETSLIP_EMPTY);
        } else {
            super.onDataChanged();
        }
    }

    @Override
    public List<BetWrapper> defineBetsScope(int liveBetsCount, int mainBetsCount) {

        List<BetWrapper> betsScope;

        BetSlipMode currentMode = mBetSlip.getBetSlipMode();

        switch (currentMode) {
            case SINGLE:
                betsScope = mBetSlip.getCurrentCheckedBets();
                break;

            case MULTI:
                // With merge on, live and main bets count as one pool, so 1 live plus 1 main is
                // checked as 2 against MULTI. Without merge, the type may flip first, and the slip
                // drops to SINGLE only when neither count alone is enough. The downgrade changes
                // the slip only; currentMode keeps its value for the rest of this call.
                if (mBetSlip.isEnableLiveMainMerge()) {
                    if (!BetSlipMode.MULTI.isEnoughBets(liveBetsCount + mainBetsCount)) {
                        mBetSlip.setBetSlipMode(BetSlipMode.SINGLE);
                    }
                } else {
                    defineBetSlipType(currentMode, mBetSlip.getBetSlipType(), liveBetsCount, mainBetsCount);
                    if (!BetSlipMode.MULTI.isEnoughBets(liveBetsCount) && !BetSlipMode.MULTI.isEnoughBets(mainBetsCount)) {
                        mBetSlip.setBetSlipMode(BetSlipMode.SINGLE);
                    }
                }
                betsScope = mBetSlip.getCurrentCheckedBets();
                break;

            case SYSTEM:
                if (mBetSlip.isEnableLiveMainMerge()) {
                    // Uses <= against SINGLE.minBets, so a total equal to the single minimum
                    // already forces SINGLE. Unlike MULTI, defineBetSlipType runs here whether or
                    // not merge is on.
                    if (mainBetsCount + liveBetsCount <= BetSlipMode.SINGLE.minBets) {
                        mBetSlip.setBetSlipMode(BetSlipMode.SINGLE);
                    }
                }
                defineBetSlipType(currentMode, mBetSlip.getBetSlipType(), liveBetsCount, mainBetsCount);

                betsScope = mBetSlip.getCurrentCheckedBets();
                SystemBetTypes types[] = SystemBetTypes.getSystemBetTypesArray(betsScope.size());
                String currentTypeName = mBetSlip.getSystemBetType().typeName;
                // Keeps the user's system type selected in the rebuilt array by matching typeName.
                // If that name is no longer offered for this number of checked bets, index stays 0
                // and the first type becomes selected.
                int index = 0;
                for (int i = 0; i < types.length; i++) {
                    if (currentTypeName.equals(types[i].typeName)) {
                        index = i;
                        break;
                    }
                }
                ((LocalBetSlip) mBetSlip).setSystemBetTypeArray(types, index);
                break;

            default:
                betsScope = mBetSlip.getCurrentCheckedBets();
        }
        return betsScope;
    }

    /**
     * Switches to the opposite type only when the current type has no bets and the other side has
     * enough for the mode. For example, with MAIN, 0 main bets and 3 live bets that the mode
     * accepts, the slip moves to the opposite type.
     */
    private void defineBetSlipType(BetSlipMode currentMode, BetSlipType currentType, int liveBetsCount, int mainBetsCount) {
        switch (currentType) {
            case MAIN:
                if (mainBetsCount < 1 && currentMode.isEnoughBets(liveBetsCount)) {
                    mBetSlip.setBetSlipType(currentType.opposite());
                }
                break;
            case LIVE:
                if (liveBetsCount < 1 && currentMode.isEnoughBets(mainBetsCount)) {
                    mBetSlip.setBetSlipType(currentType.opposite());
                }
        }
    }

    @Override
    public void clearList() {
        mListController.clearList();
    }

    @Override
    public void removeBet(BetWrapper bet) {
        // The row index is looked up by id and live flag before removal, because a bet's position
        // in the slip depends on both.
        int index = mBetSlip.indexOf(bet.getId(), bet.isLive());
        mListController.removeItem(index, bet);
    }

    @Override
    public BetplacementState defineSubmitState(boolean hasLockedBet, boolean oddsChanged) {
        // A locked bet takes priority over changed odds: (true, true) gives UNCHECK, (false, true)
        // gives ACCEPT and (false, false) gives BASE.
        return hasLockedBet ? BetplacementState.UNCHECK : oddsChanged ? BetplacementState.ACCEPT : BetplacementState.BASE;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts with mBetSlip.size(), while changeMode counts getAllBets().size().
        Tracker.handleBetslipActivityStart(mHomeActivity, mBetSlip.getBetSlipMode(), mBetSlip.size());
    }
}
