/*
 * Loads one bet for the bet detail screen and turns it into the rows that screen's list shows.
 * requestData fetches the bet by betslip id only when no bet object was given. If early payout is
 * allowed, it then attaches the bet's payout entry, and it resolves the events of its sub-bets
 * through MyBetsBackgroundJob.fillEventsForMyBets. The bet and its rows are returned in a
 * MyBetDetailsInfo. The static generateRecyclerItems builds rows in a fixed order: an optional
 * cash-out disclaimer, the summary, an optional live alerts row, one row per sub-bet, then the
 * system table for system bets.
 */
package com.dalmenia.betdroid_lib.my_bets.task;

import com.dalmenia.betdroid_lib.AppState;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.data.background_job.BackgroundJob;
import com.dalmenia.betdroid_lib.data.info.Info;
import com.dalmenia.betdroid_lib.live_alerts.SportLiveAlerts;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.my_bets.data.MySubBet;
import com.dalmenia.betdroid_lib.my_bets.data.SystemCombination;
import com.dalmenia.betdroid_lib.pos.PosManager;
import com.dalmenia.betdroid_lib.pos.earlypayout.EarlyPayout;
import com.dalmenia.betdroid_lib.recycleritem.CashOutDisclaimerItem;
import com.dalmenia.betdroid_lib.recycleritem.MyBetDetailsEventItem;
import com.dalmenia.betdroid_lib.recycleritem.MyBetDetailsLiveAlertsItem;
import com.dalmenia.betdroid_lib.recycleritem.MyBetDetailsSummaryItem;
import com.dalmenia.betdroid_lib.recycleritem.RecyclerItem;
import com.dalmenia.betdroid_lib.recycleritem.SystemTableRowHeader;
import com.dalmenia.betdroid_lib.recycleritem.SystemTableRowItem;
import com.dalmenia.betdroid_lib.search.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyBetDetailsBackgroundJob extends BackgroundJob<MyBetDetailsBackgroundJob.MyBetDetailsInfo> {

    private String mBetslipId;
    private MyBet mBet;

    public MyBetDetailsBackgroundJob(String betslipId) {
        mBetslipId = betslipId;
    }

    public MyBetDetailsBackgroundJob(MyBet myBet) {
        mBet = myBet;
    }

    @Override
    protected MyBetDetailsInfo requestData() throws Exception {
        // When the job was built from a MyBet, no bet lookup happens; only the payout and events
        // of that same object are refreshed, and the object is changed in place.
        if (mBet == null) {
            mBet = PosManager.instance().getMyBetDetails(mBetslipId);
        }

        // The bet is wrapped in a one-item list because getEarlyPayoutData and fillEventsForMyBets
        // both take lists.
        List<MyBet> myBets = new ArrayList<MyBet>();
        myBets.add(mBet);

        if (AppState.isAllowedEarlyPayout.get()) {
            Map<String, EarlyPayout> earlyPayouts = PosManager.instance().getEarlyPayoutData(myBets);
            // The map is keyed by betslip number; a bet without an entry gets null, which replaces
            // any payout it held before.
            mBet.setEarlyPayout(earlyPayouts.get(mBet.getBetslipNumber()));
        }

        // This must run before generateRecyclerItems, because isLiveAlertsAvailable reads each
        // sub-bet's event.
        MyBetsBackgroundJob.fillEventsForMyBets(myBets);

        return new MyBetDetailsInfo(mBet, generateRecyclerItems(mBet));
    }

    /**
     * Generate List<RecyclerItem> for UI
     */
    public static List<RecyclerItem> generateRecyclerItems(MyBet myBet) {

        List<RecyclerItem> recyclerItems = new ArrayList<>();

        // Any nonzero stored value counts as accepted.
        boolean isCashoutTacAccepted =
                Prefs.isPayoutAcceptAnyChanges(BetdroidApplication.instance()) != 0;
        // The disclaimer goes first and appears only when early payout is allowed, the terms were
        // accepted and this bet actually has payout data.
        if (AppState.isAllowedEarlyPayout.get()
                && isCashoutTacAccepted
                && myBet.getEarlyPayout() != null) {
            recyclerItems.add(new CashOutDisclaimerItem(CashOutDisclaimerItem.Initiator.BET_DETAILS));
        }

        recyclerItems.add(new MyBetDetailsSummaryItem(myBet));

        if (isLiveAlertsAvailable(myBet)) {
            recyclerItems.add(new MyBetDetailsLiveAlertsItem(myBet));
        }

        List<MySubBet> subBets = myBet.getBets();
        for (int subBetsIndex = 0; subBetsIndex < subBets.size(); subBetsIndex++) {
            // Event rows are told their position; with a single sub-bet, isFirst and isLast are
            // both true.
            boolean isFirst = subBetsIndex == 0;
            boolean isLast = subBetsIndex == subBets.size() - 1;
            recyclerItems
                    .add(new MyBetDetailsEventItem(subBets.get(subBetsIndex), isFirst, isLast,
                            myBet.getBetProtectorInfo()));
        }

        List<SystemCombination> combinations = myBet.getSystemCombinations();
        // The combination table is added only for SYSTEM bets that have a non-empty combination
        // list.
        if (myBet.getType() == MyBet.BetType.SYSTEM && combinations != null
                && !combinations.isEmpty()) {
            int betCount = calculateBetCount(combinations);
            recyclerItems.add(new SystemTableRowHeader(betCount));
            for (int i = 0; i < combinations.size(); i++) {
                SystemCombination combination = combinations.get(i);
                // The last argument is true for every row except the final one, e.g. with 3
                // combinations rows 0 and 1 get true and row 2 gets false.
                recyclerItems.add(
                        new SystemTableRowItem(myBet.getBets(), combination,
                                betCount, i < combinations.size() - 1));
            }
        }

        return recyclerItems;
    }

    /**
     * Returns the largest bet reference across all combinations, not the number of combinations,
     * e.g. references {1,2}, {2,3}, {1,3} give 3; it stays 0 if every reference list is empty.
     */
    private static int calculateBetCount(List<SystemCombination> combinations) {
        int betCount = 0;
        for (SystemCombination combination : combinations) {
            for (int betReference : combination.betReferences) {
                betCount = Math.max(betCount, betReference);
            }
        }
        return betCount;
    }

    /**
     * Returns true on the first sub-bet whose sport has live alerts other than NONE and whose
     * loaded event is playable; a sub-bet with no event does not count.
     */
    private static boolean isLiveAlertsAvailable(MyBet myBet) {
        if (!AppConfig.instance().getFeaturesConfig().isEnableLiveAlerts()) {
            return false;
        }

        List<MySubBet> subBets = myBet.getBets();
        for (MySubBet subBet : subBets) {
            if (subBet.getSport().liveAlerts != SportLiveAlerts.NONE) {
                Event event = subBet.getEvent();
                if (event != null && event.isPlayable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Result handed back to the caller, holding the refreshed bet and the rows built from it.
     */
    public static class MyBetDetailsInfo extends Info {
        public final MyBet myBetDetails;
        public final List<RecyclerItem> recyclerItems;

        public MyBetDetailsInfo(MyBet myBetDetails, List<RecyclerItem> recyclerItems) {
            this.myBetDetails = myBetDetails;
            this.recyclerItems = recyclerItems;
        }
    }
}
