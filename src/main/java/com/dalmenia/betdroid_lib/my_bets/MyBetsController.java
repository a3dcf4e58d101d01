/*
 * Backs the my-bets screen. The host calls it in lifecycle order: onCreate reads the argument
 * bundle, then onCreateView inflates the layout and builds the pages, and later calls are
 * forwarded to a PageNavigation. The list page is always built. A details page is added when a bet
 * id is passed in or openMyBetDetails is called. Both pages share one CashOutController, and the
 * back handling decides whether the host or the page stack consumes a back press.
 */
package com.dalmenia.betdroid_lib.my_bets;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.AppState;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.my_bets.cash_out.CashOutController;
import com.dalmenia.betdroid_lib.my_bets.task.MyBetDetailsBackgroundJob;
import com.dalmenia.betdroid_lib.page.MyBetDetailsPage;
import com.dalmenia.betdroid_lib.page.MyBetListPage;
import com.dalmenia.betdroid_lib.page.NavigationPage;
import com.dalmenia.betdroid_lib.page.PageNavigation;
import com.dalmenia.betdroid_lib.pos.MyBetsStatusFilter;
import com.dalmenia.betdroid_lib.pos.Userdata;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;

public class MyBetsController {
    public final static MyBetsStatusFilter DEFAULT_FILTER = MyBetsStatusFilter.ALL;

    public final static String STATUS_FILTER_EXTRA = "status_filter_extra";
    public final static String REQUIRED_BETSLIP_ID_EXTRA = "required_bet_id_extra";
    public static final String START_WITH_FORCE_UPDATE_EXTRA = "start_with_force_update_extra";

    /**
     * Set by the header close button and by setForceClose. While it is true, onBackPressed returns
     * false, so the host handles back instead of the pages.
     */
    private boolean forceClose;
    private MyBetsStatusFilter mStatusFilter;
    private String mRequiredBetId;

    /**
     * Created with the controller rather than with its views, so it keeps the current page when
     * onCreateView runs again. initPages relies on this to tell a rebuild from a first start.
     */
    private PageNavigation mPagesManager = new PageNavigation();

    private TextView mHeaderIconClose;
    private TextView mHeaderTitle;
    private View mRootView;
    private Context mContext;

    private View mBetListContainer;
    private View mBetDetailsContainer;

    private MyBetListPage mBetListPage;
    private MyBetDetailsPage mBetDetailsPage;

    private AsyncTask<Void, Void, MyBetDetailsBackgroundJob.MyBetDetailsInfo> mBetDetailsTask;
    private View mProgressBar;
    private boolean mUpdateOnStart;

    private CashOutController mCashOutController = new CashOutController();

    public void onCreate(Bundle arguments) {
        int filter = DEFAULT_FILTER.ordinal();

        if (arguments != null) {
            // Missing keys fall back to ALL's ordinal, no required bet and no forced update.
            filter = arguments.getInt(STATUS_FILTER_EXTRA, DEFAULT_FILTER.ordinal());
            mRequiredBetId = arguments.getString(REQUIRED_BETSLIP_ID_EXTRA);
            mUpdateOnStart = arguments.getBoolean(START_WITH_FORCE_UPDATE_EXTRA, false);
        }

        // The stored int must be a valid MyBetsStatusFilter ordinal, or the array lookup throws. A
        // CASHOUT filter is downgraded to ALL whenever early payout is not allowed.
        mStatusFilter = MyBetsStatusFilter.values()[filter];
        if (mStatusFilter == MyBetsStatusFilter.CASHOUT
                && !AppState.isAllowedEarlyPayout.get()) {
            mStatusFilter = MyBetsStatusFilter.ALL;
        }
    }

    public View onCreateView(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.frag_mybets, null);

        initHeader();
        initPages();

        mProgressBar = mRootView.findViewById(R.id.my_bets_progress_bar);

        return mRootView;
    }

    private void initHeader() {
        mHeaderTitle = (TextView) mRootView.findViewById(R.id.header_title);
        Userdata userdata = BetdroidApplication.instance().getUserData();
        String title = mContext.getString(R.string.my_bets_header_title);
        if (userdata != null) {
            // Replaces the literal %s in the resource text with the display name. With no user
            // data, a separate title resource without a name is used.
            title = title.replace("%s", userdata.getDisplayingUsername());
        }
        else
        {
            title = mContext.getString(R.string.mybets_title);
        }


        mHeaderTitle.setText(title.toUpperCase());

        mHeaderIconClose = (TextView) mRootView.findViewById(R.id.header_close);
        mHeaderIconClose.setText("\uea30");
        mHeaderIconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the flag before the activity's back handling makes onBackPressed return
                // false, so the whole screen closes instead of stepping back one page.
                forceClose = true;
                ((HomeActivity) mContext).onBackPressed();
            }
        });

    }

    private void initPages() {
        mBetListContainer = mRootView.findViewById(R.id.my_bets_slide_layout);
        mBetDetailsContainer = mRootView.findViewById(R.id.my_bet_detail_container);

        // A current page means the pages were built by an earlier onCreateView. In that case only
        // their views are recreated in the new containers and the current page is shown again at
        // once. recreateViews relies on mBetListPage having been set by that earlier
        // openInitialPage.
        NavigationPage page = mPagesManager.getCurrentPage();
        if (page != null) {
            recreateViews();
            page.openInstantly();
        } else {
            openInitialPage();
        }
    }

    private void openInitialPage() {
        // The list page view is always created, even when a required bet opens the details page
        // first, so that recreateViews and onEndEntering can use it.
        mBetListPage = new MyBetListPage(mContext, mStatusFilter, mCashOutController, mUpdateOnStart);
        mBetListPage.createView(mBetListContainer);

        if (mRequiredBetId != null) {

            mBetDetailsPage = new MyBetDetailsPage(mContext, mRequiredBetId, mCashOutController);
            mBetDetailsPage.createView(mBetDetailsContainer);

            mPagesManager.openPageInstantly(mBetDetailsPage);

        } else {
            mPagesManager.openPageInstantly(mBetListPage);
        }
    }

    private void recreateViews() {
        mBetListPage.createView(mBetListContainer);
        if (mBetDetailsPage != null) {
            mBetDetailsPage.createView(mBetDetailsContainer);
        }
    }

    public void onResume() {
        mPagesManager.onResume();
    }

    public void onPause() {
        mPagesManager.onPause();

        if (mBetDetailsTask != null) {
            mBetDetailsTask.cancel(true);
            mBetDetailsTask = null;
        }
    }

    public void onEndEntering() {
        mBetListPage.onEndEntering();
    }


    public void onDestroy() {
        mPagesManager.notifyPagesDestroyed();
        mBetDetailsContainer = null;
    }

    public boolean onBackPressed() {
        // The checks run in order. A logged-out user or a forced close leaves back to the host. An
        // unfinished details task is cancelled with the progress bar hidden, and the press is
        // consumed. Only after that does page navigation handle it. The cast requires the context
        // to be a HomeActivity.
        if (!((HomeActivity)mContext).isLoggedIn()) {
            return false;
        }

        if (forceClose) {
            return false;
        }

        if (mBetDetailsTask != null && mBetDetailsTask.getStatus() != AsyncTask.Status.FINISHED) {
            mProgressBar.setVisibility(View.GONE);
            mBetDetailsTask.cancel(true);
            mBetDetailsTask = null;
            return true;
        }

        return mPagesManager.onBackPressed();
    }

    public void openMyBetDetails(String betslipId) {
        NavigationPage currentPage = mPagesManager.getCurrentPage();
        // When details are already showing, the same page switches to the new bet instead of
        // stacking a second details page. Otherwise a new page is built and opened with openPage
        // rather than the instant call used at start.
        if (currentPage instanceof MyBetDetailsPage) {
            mBetDetailsPage.changeBet(betslipId);
        } else {
            mBetDetailsPage = new MyBetDetailsPage(mContext, betslipId, mCashOutController);
            mBetDetailsPage.createView(mBetDetailsContainer);

            mPagesManager.openPage(mBetDetailsPage);
        }
    }

    public void setForceClose(boolean forceClose) {
        this.forceClose = forceClose;
    }
}
