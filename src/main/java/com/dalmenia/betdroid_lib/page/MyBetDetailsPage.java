/*
 * Shows the details of one bet and keeps them current. A periodic update task delivers the bet and
 * its recycler items, which go first to the cash out controller and then to the view controller.
 * When the shared cache already holds the requested bet the page starts from it; otherwise it
 * starts empty and waits for the task. Lifecycle callbacks start the task and register for cash
 * out events when the page becomes visible, and stop and unregister on pause, close or overlap.
 */
package com.dalmenia.betdroid_lib.page;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.dalmenia.betdroid_lib.data.DataCache;
import com.dalmenia.betdroid_lib.data.InfoType;
import com.dalmenia.betdroid_lib.my_bets.cash_out.CashOutController;
import com.dalmenia.betdroid_lib.my_bets.cash_out.CashOutRequestLogic;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.my_bets.details.MyBetDetailsController;
import com.dalmenia.betdroid_lib.my_bets.task.MyBetDetailsBackgroundJob;
import com.dalmenia.betdroid_lib.my_bets.task.MyBetDetailsUpdateTask;
import com.dalmenia.betdroid_lib.pos.earlypayout.CashOutResponseResult;
import com.dalmenia.betdroid_lib.recycleritem.MyBetDetailsSummaryItem;
import com.dalmenia.betdroid_lib.recycleritem.RecyclerItem;
import com.dalmenia.betdroid_lib.tracking.Tracker;

import java.util.ArrayList;
import java.util.List;

public class MyBetDetailsPage extends NavigationPage implements MyBetDetailsUpdateTask.Listener, CashOutRequestLogic.Listener {

    /**
     * Passed in by the caller; it supplies cash out state per betslip number and calls back
     * through CashOutRequestLogic.Listener.
     */
    private CashOutController mCashOutController;
    /**
     * Null until cached or received data arrives, in which case initViews passes a null cash out
     * state.
     */
    private MyBet mBet;
    private MyBetDetailsUpdateTask mUpdateTask;
    private MyBetDetailsController mController;
    private List<RecyclerItem> mRecyclerItems;

    public MyBetDetailsPage(Context context, String betslipNumber, CashOutController cashOutController) {
        super(context);
        mCashOutController = cashOutController;
        // trying to obtain mybet details from cache, if it was already requested from the outside.
        boolean betslipDetailsAvailable = getBetDetailsFromCache(betslipNumber);

        // On a cache hit the cash out controller learns about the bet before summary items are
        // wired to it, and the task starts from the known bet object.
        if (betslipDetailsAvailable) {
            mCashOutController.update(mBet);
            prepareRecyclerItems(mRecyclerItems);
            mUpdateTask = new MyBetDetailsUpdateTask(mBet);
        } else {
            // On a cache miss the task fetches by number, and an empty list keeps initViews from
            // getting null items.
            mUpdateTask = new MyBetDetailsUpdateTask(betslipNumber);
            mUpdateTask.resetRequestCount();
            mRecyclerItems = new ArrayList<RecyclerItem>();
        }

        mUpdateTask.registerListener(this);
        mController = new MyBetDetailsController(context);
    }

    private boolean getBetDetailsFromCache(String betslipNumber) {
        // The cache holds one details entry under the empty key, so it counts as a hit only when
        // its betslip number matches the requested one.
        MyBetDetailsBackgroundJob.MyBetDetailsInfo cachedData = (MyBetDetailsBackgroundJob.MyBetDetailsInfo) DataCache.getInstance().get(InfoType.mybet_details, "");
        boolean betslipDetailsAvailable = cachedData != null && cachedData.myBetDetails.getBetslipNumber().equals(betslipNumber);

        if (betslipDetailsAvailable) {
            mBet = cachedData.myBetDetails;
            mRecyclerItems = cachedData.recyclerItems;
        }

        return betslipDetailsAvailable;
    }

    @Override
    protected void initViews() {
        CashOutController.State cashOutState = mBet != null ? mCashOutController.getCashOutState(mBet.getBetslipNumber()) : null;
        mController.initViews(mView, mBet, mRecyclerItems, cashOutState);
    }

    @Override
    public void onResume() {
        // Each start is paired with a stop in onPause, onClosed or onOverlapped, so the task runs
        // only while the page is shown.
        mUpdateTask.start();
        mCashOutController.registerListener(this);
        Tracker.handleMyBetDetailsPageOpening((FragmentActivity) mContext, mBet);
    }

    @Override
    protected void onOpened() {
        mUpdateTask.start();
        mCashOutController.registerListener(this);
        Tracker.handleMyBetDetailsPageOpening((FragmentActivity) mContext, mBet);
    }

    @Override
    public void onReleased() {
        mUpdateTask.start();
        mCashOutController.registerListener(this);
    }

    @Override
    public void onPause() {
        mUpdateTask.stop();
        mCashOutController.resetCashOutViewStates();
        mCashOutController.unregisterListener(this);
    }

    @Override
    public void onClosing() {
        super.onClosing();
        // Only view state is reset here; the task and listener stay active until onClosed.
        mCashOutController.resetCashOutViewStates();
    }

    @Override
    protected void onClosed() {
        mUpdateTask.stop();
        mCashOutController.unregisterListener(this);
    }

    @Override
    public void onOverlapped() {
        mUpdateTask.stop();
        mCashOutController.unregisterListener(this);
    }

    @Override
    public void onDataReceived(MyBet myBetDetails, List<RecyclerItem> recyclerItems) {
        // Updated first so getCashOutState below reflects the newly received bet.
        mCashOutController.update(myBetDetails);
        mBet = myBetDetails;
        mRecyclerItems = recyclerItems;
        prepareRecyclerItems(mRecyclerItems);
        mController.updateViews(mBet, mRecyclerItems, mCashOutController.getCashOutState(myBetDetails.getBetslipNumber()));
    }

    public void changeBet(String betslipNumber) {
        // The old task is stopped and detached before replacement so it cannot deliver the
        // previous bet; mBet and the items still show the old bet until the new task reports.
        mUpdateTask.stop();
        mUpdateTask.unregisterListener(this);
        mUpdateTask = new MyBetDetailsUpdateTask(betslipNumber);
        mUpdateTask.registerListener(this);
        mUpdateTask.start();
    }

    private void prepareRecyclerItems(List<RecyclerItem> recyclerItems) {
        // Gives each summary item the cash out controller as its provider; other item types are
        // left untouched.
        for (RecyclerItem item : recyclerItems) {
            if (item instanceof MyBetDetailsSummaryItem) {
                ((MyBetDetailsSummaryItem) item).setCashOutProvider(mCashOutController);
            }
        }
    }

    @Override
    public void onCashOutFinished(MyBet bet, CashOutResponseResult result) {
        mUpdateTask.forceUpdate();
    }

    @Override
    public void onEarlyPayoutUpdate(MyBet bet) {
        // Reference comparison: only an update carrying the very MyBet instance held here redraws
        // the views.
        if (bet == mBet) {
            mController.updateViews(mBet, mRecyclerItems, mCashOutController.getCashOutState(bet.getBetslipNumber()));
        }
    }

}
