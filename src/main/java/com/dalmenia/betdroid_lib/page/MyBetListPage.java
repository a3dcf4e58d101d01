/*
 * Shows a paged list of the user's bets for one status filter and keeps it current. A periodic
 * update task fetches a window of bets from a start index; reaching the top or bottom of the list
 * moves that start and restarts the task. DataLoadTaskStatus records which move is pending, so the
 * header or footer progress view can be hidden when data arrives. Every delivery replaces the
 * whole list, is passed to the cash out controller and redrawn, while lifecycle callbacks start
 * and stop the task and cash out listening.
 */
package com.dalmenia.betdroid_lib.page;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.data.DataCache;
import com.dalmenia.betdroid_lib.data.InfoType;
import com.dalmenia.betdroid_lib.data.loadtask.PeriodicalDataLoadTask;
import com.dalmenia.betdroid_lib.my_bets.cash_out.CashOutController;
import com.dalmenia.betdroid_lib.my_bets.cash_out.CashOutRequestLogic;
import com.dalmenia.betdroid_lib.my_bets.cash_out.CashOutViewBinder;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.my_bets.list.MyBetListController;
import com.dalmenia.betdroid_lib.my_bets.task.MyBetListUpdateTask;
import com.dalmenia.betdroid_lib.my_bets.task.MyBetsBackgroundJob;
import com.dalmenia.betdroid_lib.pos.MyBetsDateFilter;
import com.dalmenia.betdroid_lib.pos.MyBetsStatusFilter;
import com.dalmenia.betdroid_lib.pos.earlypayout.CashOutResponseResult;
import com.dalmenia.betdroid_lib.recycleritem.RecyclerItem;
import com.dalmenia.betdroid_lib.recycleritem.mybetcard.MyBetCardItem;
import com.dalmenia.betdroid_lib.recyclerview.RecyclerScrollEventDetector;
import com.dalmenia.betdroid_lib.settings.BettingSettings;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class MyBetListPage extends NavigationPage implements MyBetListUpdateTask.Listener, MyBetListController.StatusFilterListener,
        RecyclerScrollEventDetector.OnScrollEventListener, CashOutRequestLogic.Listener {

    /**
     * Which window move, if any, awaits data; any delivery resets it to IDLING.
     */
    enum DataLoadTaskStatus {

        IDLING,

        NEXT_WINDOW_LOADING,

        PREVIOUS_WINDOW_LOADING

    }

    /**
     * With size 25 and shift 10, moving from start 1 to start 11 keeps 15 of the previous window's
     * positions in the new request.
     */
    public static final int BETS_WINDOW_SIZE = 25;
    public static final int BETS_WINDOW_SHIFT = 10;

    private MyBetListUpdateTask mUpdateTask;
    private MyBetsStatusFilter mCurrentStatusFilter;
    private MyBetListController mController;
    private CashOutController mCashOutController;
    private AsyncTask<BettingSettings, Void, Boolean> mAcceptTacRequest;

    private List<RecyclerItem> mListItems = new ArrayList<RecyclerItem>();
    /**
     * Start of the window shown; 1 is the first window, and it changes only when non-empty data
     * arrives or the filter changes, not when a scroll merely requests another start.
     */
    private int mWindowStartShift = 1;
    /**
     * Size of the last non-empty window; fewer than 25 means the list end was reached, so no next
     * window is requested.
     */
    private int mCurrentWindowItemsCount;
    private DataLoadTaskStatus mWindowLoadTaskStatus = DataLoadTaskStatus.IDLING;

    public MyBetListPage(Context context, MyBetsStatusFilter initialFilter, CashOutController cashOutController, boolean isActive) {
        super(context);
        mCashOutController = cashOutController;
        mCurrentStatusFilter = initialFilter;
        mUpdateTask = new MyBetListUpdateTask(initialFilter, mWindowStartShift, BETS_WINDOW_SIZE);
        // An active page always resets the request count; an inactive one does so only on a cache
        // miss below.
        if (isActive) {
            mUpdateTask.resetRequestCount();
        }
        mUpdateTask.registerListener(this);
        mController = new MyBetListController(mContext, initialFilter);
        mController.setStatusFilterListener(this);
        mController.setScrollPositionListener(this);
        // trying to obtain mybet list data from cache, if it was already requested from the outside.
        MyBetsBackgroundJob.MyBetsInfo cachedData = (MyBetsBackgroundJob.MyBetsInfo) DataCache.getInstance()
                .get(InfoType.mybets, Integer.toString(mUpdateTask.getStartIndex()));
        // Cache entries are keyed by the start index as a string, here "1"; a hit fills the list,
        // the cash out controller and the task's bets together.
        if (cachedData != null) {
            mListItems = cachedData.listItems;
            mCashOutController.update(cachedData.myBets);
            mUpdateTask.setMyBets(cachedData.myBets);
            mCurrentWindowItemsCount = mListItems == null ? 0 : mListItems.size();
            prepareRecyclerItems(mListItems);
        } else {
            mUpdateTask.resetRequestCount();
        }
    }

    @Override
    protected void initViews() {
        mController.initViews(mView, mListItems);
    }

    public void onEndEntering() {
        // The terms dialog appears on entering the cash out filter while the stored payout
        // acceptance setting is 0.
        if (mCurrentStatusFilter == MyBetsStatusFilter.CASHOUT && Prefs.isPayoutAcceptAnyChanges(mContext) == 0) {
            CashOutViewBinder.showTacDialog((HomeActivity) mContext);
        }
    }

    @Override
    public void onResume() {
        mUpdateTask.start();
        mCashOutController.registerListener(this);
        Tracker.handleMyBetsActivityStart((FragmentActivity) mContext, mCurrentStatusFilter, MyBetsDateFilter.ALL);
    }

    @Override
    protected void onOpened() {
        mUpdateTask.start();
        mCashOutController.registerListener(this);
    }

    @Override
    public void onReleasing() {
        super.onReleasing();
        // Redraws the existing items when the page returns to the front; false means the filter
        // did not change.
        mController.updateViews(mListItems, false);
        Tracker.handleMyBetsActivityStart((FragmentActivity) mContext, mCurrentStatusFilter, MyBetsDateFilter.ALL);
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
        // A pending terms acceptance request is cancelled on pause too.
        cancelAcceptTacRequestTask();
    }

    @Override
    protected void onClosed() {
        mUpdateTask.stop();
        mCashOutController.unregisterListener(this);
    }

    @Override
    public void onOverlapping() {
        super.onOverlapping();
        mCashOutController.resetCashOutViewStates();
    }

    @Override
    public void onOverlapped() {
        mUpdateTask.stop();
        mCashOutController.unregisterListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when a running terms request was cancelled.
        return cancelAcceptTacRequestTask();
    }

    private boolean cancelAcceptTacRequestTask() {
        if (mAcceptTacRequest != null) {
            mAcceptTacRequest.cancel(true);
            mAcceptTacRequest = null;
            mController.hideAcceptTacProgressView();
            return true;
        }
        return false;
    }

    @Override
    public void onLoadingStarted() {
        // The full-screen progress shows only for an empty list, so existing bets stay visible
        // during refreshes.
        if (mListItems.isEmpty()) {
            mController.showEmptyProgressView();
        }
    }

    @Override
    public void onDataReceived(MyBetsBackgroundJob.MyBetsInfo result, PeriodicalDataLoadTask.RequestResult requestResult, boolean isFilterChanged) {
        // Any delivery, even a null result, ends a pending window move and hides both progress
        // views.
        if (mWindowLoadTaskStatus != DataLoadTaskStatus.IDLING) {
            mWindowLoadTaskStatus = DataLoadTaskStatus.IDLING;
            mController.hideProgressViewInHeader();
            mController.hideProgressViewInFoooter();
        }
        if (result != null) {
            mListItems = result.listItems;
            mCashOutController.update(result.myBets);
            // An empty result keeps the previous start and count; e.g. at start 11 with 25 bets,
            // an empty response leaves start 11 and count 25.
            if (!result.listItems.isEmpty()) {
                mWindowStartShift = result.betsStartIndex;
                mCurrentWindowItemsCount = result.listItems.size();
            }
        } else {
            // A null result clears the list rather than keeping old items.
            mListItems = new ArrayList<RecyclerItem>();
        }
        prepareRecyclerItems(mListItems);
        mController.updateViews(mListItems, isFilterChanged);
    }

    @Override
    public void onChanged(MyBetsStatusFilter status) {
        // The choice is stored even when it equals the current filter.
        Prefs.setMyBetsStatusFilter(mContext, status.ordinal());
        if (status != mCurrentStatusFilter) {
            if (status == MyBetsStatusFilter.CASHOUT && Prefs.isPayoutAcceptAnyChanges(mContext) == 0) {
                CashOutViewBinder.showTacDialog((HomeActivity) mContext);
            }
            mController.showEmptyProgressView();
            mCashOutController.resetCashOutViewStates();
            mCurrentStatusFilter = status;
            // A new filter always restarts at the first window, and the forced update requests it
            // right away.
            mWindowStartShift = 1;
            mUpdateTask.updateStartIndex(mWindowStartShift);
            mUpdateTask.updateStatusFilter(status);
            mUpdateTask.resetRequestCount();
            mUpdateTask.forceUpdate();
        }
    }

    @Override
    public void onCashOutFinished(MyBet bet, CashOutResponseResult result) {
        mUpdateTask.forceUpdate();
    }

    @Override
    public void onEarlyPayoutUpdate(MyBet bet) {
        // Every cash out update redraws the whole list, whichever bet it concerns.
        mController.updateViews(mListItems, false);
    }

    @Override
    public void onScrollEvent(RecyclerScrollEventDetector.ScrollEvent event) {
        if (event == RecyclerScrollEventDetector.ScrollEvent.SCROLL_TOP_REACHED) {
            onScrollTopReached();
        } else if (event == RecyclerScrollEventDetector.ScrollEvent.SCROLL_BOTTOM_REACHED) {
            onScrollBottomReached();
        }
    }

    private void onScrollTopReached() {
        boolean windowUpdate = false;

        // A pending next-window load is abandoned first: the task returns to the current start and
        // footer progress is hidden. Example: at start 1 with a move to 11 pending, the task goes
        // back to 1, and since canLoadPrevWindowData is false there, it restarts at 1.
        if (mWindowLoadTaskStatus == DataLoadTaskStatus.NEXT_WINDOW_LOADING) {
            mUpdateTask.stop();
            mUpdateTask.resetRequestCount();
            windowUpdate = true;
            mController.hideProgressViewInFoooter();
            mUpdateTask.updateStartIndex(mWindowStartShift);
            mWindowLoadTaskStatus = DataLoadTaskStatus.IDLING;
        }
        // Example: at start 21 this requests start 11 and shows header progress; another top event
        // while that load is pending changes nothing.
        if (canLoadPrevWindowData() && (mWindowLoadTaskStatus != DataLoadTaskStatus.PREVIOUS_WINDOW_LOADING)) {
            mUpdateTask.stop();
            mUpdateTask.resetRequestCount();
            windowUpdate = true;
            mController.showProgressViewInHeader();
            mUpdateTask.updateStartIndex(mWindowStartShift - BETS_WINDOW_SHIFT);
            mWindowLoadTaskStatus = DataLoadTaskStatus.PREVIOUS_WINDOW_LOADING;
        }

        if (windowUpdate) {
            mUpdateTask.start();
        }
    }

    private void onScrollBottomReached() {
        boolean windowUpdate = false;

        // Mirrors the top case: a pending previous-window load is abandoned before a next window
        // is considered.
        if (mWindowLoadTaskStatus == DataLoadTaskStatus.PREVIOUS_WINDOW_LOADING) {
            mUpdateTask.stop();
            mUpdateTask.resetRequestCount();
            windowUpdate = true;
            mController.hideProgressViewInHeader();
            mUpdateTask.updateStartIndex(mWindowStartShift);
            mWindowLoadTaskStatus = DataLoadTaskStatus.IDLING;
        }
        // Only after a full window: 25 bets at start 11 request start 21, while 18 bets mean there
        // is nothing further to load.
        if (canLoadNextWindowData() && (mWindowLoadTaskStatus != DataLoadTaskStatus.NEXT_WINDOW_LOADING)) {
            mUpdateTask.stop();
            mUpdateTask.resetRequestCount();
            windowUpdate = true;
            mController.showProgressViewInFooter();
            mUpdateTask.updateStartIndex(mWindowStartShift + BETS_WINDOW_SHIFT);
            mWindowLoadTaskStatus = DataLoadTaskStatus.NEXT_WINDOW_LOADING;
        }

        // The task restarts only if a branch above stopped it, so a scroll with nothing to do
        // leaves polling untouched.
        if (windowUpdate) {
            mUpdateTask.start();
        }
    }

    private boolean canLoadPrevWindowData() {
        return mWindowStartShift > 1;
    }

    private boolean canLoadNextWindowData() {
        return mCurrentWindowItemsCount >= BETS_WINDOW_SIZE;
    }

    private void prepareRecyclerItems(List<RecyclerItem> recyclerItems) {
        // Gives each card item the cash out controller as its provider; this runs on each list
        // that replaces mListItems.
        for (RecyclerItem item : recyclerItems) {
            if (item instanceof MyBetCardItem) {
                ((MyBetCardItem) item).setCashOutProvider(mCashOutController);
            }
        }
    }

}
