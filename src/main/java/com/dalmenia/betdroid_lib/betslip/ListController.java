/*
 * Runs the bet slip's list of bets: it inflates the list inside the given root view, fills it from
 * a BetslipDataSource adapter and adds a footer with a two-step clear-all button. The constructor
 * sets up the listeners, then the views, and lifecycle methods attach and detach the data source's
 * load listener and the context menu. The clear-all flow is a small state machine held in
 * isDeleteAllConfirmation, shared by footer clicks, list touches, the adapter's delete-state
 * callback and updateList. In quick-bet mode the list gets an empty footer and its container is
 * sized to its content height instead of scrolling.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.data.IBwinDataLoadListener;
import com.dalmenia.betdroid_lib.data.info.Info;
import com.dalmenia.betdroid_lib.data.loadtask.PeriodicalDataLoadTask;
import com.dalmenia.betdroid_lib.freebet.FreeBet;
import com.dalmenia.betdroid_lib.network.signalr.HubDataObserver;
import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.dalmenia.betdroid_lib.ui.ListViewWrapper;
import com.dalmenia.betdroid_lib.ui.Refreshable;
import com.dalmenia.betdroid_lib.ui.ViewGroupController;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.animation.AnimationListenerAdapter;
import com.dalmenia.betdroid_lib.ui.animation.BwinAnimationUtils;
import com.dalmenia.betdroid_lib.ui.view.SwipeRefreshLayoutEx;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.List;

public class ListController extends ViewGroupController implements BetSlipController, View.OnClickListener, Refreshable,
        IBwinDataLoadListener, HubDataObserver.StateListener {

    private ListViewWrapper mListViewWrapper;
    private ViewGroup mListContainer;
    private BetslipDataSource mBetslipDataSource;
    private Betting.BetSlipMode mCurrentMode;
    private Betting.BetSlipType mCurrentType;
    private LayoutInflater mInflater;
    private BetPlacementLogic mBetPlacementLogic;
    private View.OnTouchListener mListViewTouchListener;
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener;
    /**
     * Guards every swipe-to-refresh call; while it is false mSwipeRefreshLayout is never looked up
     * and stays null, which is why onEndContentLoad checks it for null.
     */
    private boolean isSwipeToRefreshAvailable = false;

    private View mClearListButton;
    private View mConfirmClearListButton;
    /**
     * True while the confirm button is shown in place of the clear button; changeClearToConfirm
     * sets it, and restoreDeleteAllButton, the confirm click and updateList's footer update clear
     * it.
     */
    private boolean isDeleteAllConfirmation = false;

    /**
     * Set on the list adapter in initializeControls; a call with true takes the footer out of the
     * confirmation state, so a row's delete state and the clear-all confirmation are not shown at
     * the same time.
     */
    interface StateChangedListener {
        void onStateChanged(boolean stateOn);
    }

    private ViewGroup mClearAllListFooterLayout;

    private SwipeRefreshLayoutEx mSwipeRefreshLayout;

    /**
     * Field initializers run after the superclass constructor returns, so these load with whatever
     * mContext that constructor set. Each animation is a single shared object, so every start
     * replaces its previous listener.
     */
    private final Animation SHOW_ANIMATION = AnimationUtils.loadAnimation(mContext, R.anim.bslip_clear_button_show);
    private final Animation HIDE_ANIMATION = AnimationUtils.loadAnimation(mContext, R.anim.bslip_clear_button_hide);

    public ListController(BetPlacementLogic betPlacementLogic, List<BetWrapper> betsSet[],
                          int index, LayoutInflater inflater, Bundle savedState, View rootView) {
        // The fragment's activity is cast to HomeActivity, so this controller only works when
        // hosted by that activity.
        super(((HomeActivity) betPlacementLogic.getFragment().getActivity()));
        this.mBetPlacementLogic = betPlacementLogic;
        this.mInflater = inflater;
        // The data source must exist before initializeControls, which takes its adapter for the
        // list view.
        this.mBetslipDataSource = new BetslipDataSource(betPlacementLogic, betsSet, index);
        this.mBetslipDataSource.setHubConnectionStateListener(this);
        this.mListViewWrapper = new ListViewWrapper();

        // Listeners are built before the views so that registerListeners has non-null objects to
        // attach.
        initializeListeners();
        initializeControls(rootView);

        if (mBetPlacementLogic.isQuickBet()) {
            setupQuickbetMode();
        }
    }

    @Override
    protected void initializeListeners() {
        mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ListController.this.refresh();
            }
        };

        mListViewTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list leaves the clear-all confirmation state; returning false
                // lets the list still handle the touch and scroll.
                restoreDeleteAllButton();
                return false;
            }
        };
    }

    @Override
    protected void initializeControls(View rootView) {
        // Inflated with the root only for layout parameters and not attached; it is added to
        // content_container further down.
        mListContainer = (ViewGroup) mInflater.inflate(mListViewWrapper.getLayoutId(),
                (ViewGroup) rootView, false);
        mListViewWrapper.onCreateView(mListContainer);


        if (isSwipeToRefreshAvailable) {
            mSwipeRefreshLayout = (SwipeRefreshLayoutEx) mListContainer.findViewById(R.id.swipe_refresh_layout);
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayout.setSize(0);
        }

        ListView listView = mListViewWrapper.getListView();
        initListFooter(mInflater);
        // In quick-bet mode an empty View takes the footer slot, so no clear-all buttons are shown
        // there.
        listView.addFooterView(mBetPlacementLogic.isQuickBet() ? new View(mHomeActivity) : mClearAllListFooterLayout);
        listView.setAdapter(mBetslipDataSource.getListAdapter(mHomeActivity));
        listView.setBackgroundResource(android.R.color.white);
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        listView.setContentDescription("BetList");

        LinearLayout content_container = (LinearLayout) rootView.findViewById(R.id.blip_list_content_container);

        // In quick-bet mode the container goes in before the last child of content_container
        // rather than at the end, and its height is set from the list content once laid out.
        if (mBetPlacementLogic.isQuickBet()) {
            addOnLayoutUpdateHeightListener(listView);
            listView.setVerticalScrollBarEnabled(false);
            content_container.addView(mListContainer, content_container.getChildCount() - 1);
        } else {
            content_container.addView(mListContainer);
        }

        ((BetSlipListAdapter) mBetslipDataSource.getListAdapter(mContext)).
                setDeleteStatesListener(new StateChangedListener() {
                    @Override
                    public void onStateChanged(boolean stateOn) {
                        if (stateOn) {
                            restoreDeleteAllButton();
                        }
                    }
                });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Puts the list wrapper into its loading state as soon as the view exists;
        // onEndContentLoad ends it.
        onStartContentLoad();
    }

    @Override
    protected void registerListeners() {
        mListViewWrapper.getListView().setOnTouchListener(mListViewTouchListener);

        if (isSwipeToRefreshAvailable) {
            mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        }
    }

    @Override
    protected void unregisterListeners() {
        mListViewWrapper.getListView().setOnTouchListener(null);

        if (isSwipeToRefreshAvailable) {
            mSwipeRefreshLayout.setOnRefreshListener(null);
        }
    }

    @Override
    public void setupQuickbetMode() {
    }

    @Override
    public void setupFreebetMode(boolean enabled, List<FreeBet> freeBetList, FreeBet selectedFreeBet, Betting.BetSlipMode newMode, Betting.BetSlipType newType) {
        final BetSlipListAdapter adapter = (BetSlipListAdapter) mBetslipDataSource.getListAdapter(mContext);
        adapter.setFreebetModeEnabled(enabled);
    }

    @Override
    public void onResume() {
        super.onResume();
        mBetPlacementLogic.getFragment().registerForContextMenu(mListViewWrapper.getListView());
        // Resumes loading with the user's auto-refresh preference read each time the screen
        // resumes.
        mBetslipDataSource.onActivityResume(mBetPlacementLogic.getFragment().getActivity(), Prefs.getAutoRefresh(mContext));
        // The load listener is added after the resume call and removed in onPause before the pause
        // call, so load callbacks only arrive while resumed.
        mBetslipDataSource.addDataLoadListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBetPlacementLogic.getFragment().unregisterForContextMenu(mListViewWrapper.getListView());
        mBetslipDataSource.removeDataLoadListener(this);
        mBetslipDataSource.onActivityPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the data source's subscription when the screen is no longer visible, beyond what
        // onPause already stops.
        mBetslipDataSource.unsubscibeBCA();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // First click of the two-step clear: the clear button swaps to the confirm button.
        if (id == R.id.betslip_clear_button) {
            changeClearToConfirm();
        } else if (id == R.id.betslip_clear_confirm_button) {
            // Confirmed: both buttons are hidden and detached from clicks before the list is
            // cleared, so a second tap cannot start another clear.
            BwinAnimationUtils.toDisappearView(mContext, mConfirmClearListButton, View.INVISIBLE);
            mClearListButton.setVisibility(View.INVISIBLE);
            mConfirmClearListButton.setOnClickListener(null);
            mClearListButton.setOnClickListener(null);
            isDeleteAllConfirmation = false;
            mBetPlacementLogic.clearList();
        }
    }

    /**
     * Sizes the list container to its content once the list has had its first layout, when its
     * rows have real heights to measure.
     */
    private void addOnLayoutUpdateHeightListener(final ListView listView) {
        //this listener will be removed immediately after it fires
        //because no further updates of the layout required
        ViewTreeObserver.OnGlobalLayoutListener heightUpdateLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ViewTreeObserver obs = listView.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);

                setViewHeightAsListViewContentHeight();
            }
        };

        listView.getViewTreeObserver().addOnGlobalLayoutListener(heightUpdateLayoutListener);
    }

    private void initListFooter(LayoutInflater inflater) {
        // Inflated with a null parent because the footer is attached to the ListView later in
        // initializeControls.
        mClearAllListFooterLayout = (ViewGroup) inflater.inflate(
                R.layout.bslip_clear_list_button, null);

        mClearListButton = mClearAllListFooterLayout.findViewById(R.id.betslip_clear_button);
        mConfirmClearListButton = mClearAllListFooterLayout.findViewById(R.id.betslip_clear_confirm_button);

        mClearListButton.setOnClickListener(this);
        mConfirmClearListButton.setOnClickListener(this);
    }

    /**
     * Swaps clear for confirm with two animations run together. The clear button loses its click
     * listener as soon as its hide starts, and the confirm button gets one only when its show
     * ends, so taps during the animation do nothing.
     */
    private void changeClearToConfirm() {
        HIDE_ANIMATION.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                mClearListButton.setOnClickListener(null);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                mClearListButton.setVisibility(View.INVISIBLE);
            }
        });

        SHOW_ANIMATION.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                mConfirmClearListButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                mConfirmClearListButton.setOnClickListener(ListController.this);
            }
        });

        mClearListButton.startAnimation(HIDE_ANIMATION);
        mConfirmClearListButton.startAnimation(SHOW_ANIMATION);

        isDeleteAllConfirmation = true;
        ((BetSlipListAdapter)mBetslipDataSource.getListAdapter(mContext)).resetAllDeleteStates();
    }

    /**
     * The reverse of changeClearToConfirm, with the same rule of removing clicks at hide start and
     * restoring them at show end; it does nothing unless a confirmation is showing, so repeated
     * touches on the list are harmless.
     */
    void restoreDeleteAllButton() {
        if (isDeleteAllConfirmation) {
            HIDE_ANIMATION.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationStart(Animation animation) {
                    super.onAnimationStart(animation);
                    mConfirmClearListButton.setOnClickListener(null);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mConfirmClearListButton.setVisibility(View.INVISIBLE);
                }
            });

            SHOW_ANIMATION.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationStart(Animation animation) {
                    super.onAnimationStart(animation);
                    mClearListButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mClearListButton.setOnClickListener(ListController.this);
                }
            });

            mConfirmClearListButton.startAnimation(HIDE_ANIMATION);
            mClearListButton.startAnimation(SHOW_ANIMATION);

            isDeleteAllConfirmation = false;
        }
    }

    private void setViewHeightAsListViewContentHeight() {
        // Replaces the container's height with the summed height of the list's content, so in
        // quick-bet mode the whole list shows without scrolling.
        mListContainer.getLayoutParams().height = UiHelper.getHeightOfListView(mListViewWrapper.getListView());
        mListContainer.requestLayout();
    }

    @Override
    public void refresh() {
        mBetslipDataSource.refresh();
    }

    @Override
    public void stopRefresh() {
        mBetslipDataSource.cancelUpdateTask();
    }

    @Override
    public void onStartContentLoad() {
        mListViewWrapper.onStartContentLoad();
    }

    @Override
    public void onEndContentLoad(Info info, PeriodicalDataLoadTask.RequestResult resultState) {
        // Null unless swipe-to-refresh was set up in initializeControls.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        mListViewWrapper.onEndContentLoad(info, resultState);
    }

    @Override
    public void onConnectionStateChanged(HubDataObserver.HubConnectionState oldState, HubDataObserver.HubConnectionState hubConnectionState) {
        if (isSwipeToRefreshAvailable) {
            // Manual pull-to-refresh is only offered while the hub connection is DISCONNECTED; in
            // any other state the layout is disabled.
            mSwipeRefreshLayout.setEnabled(hubConnectionState == HubDataObserver.HubConnectionState.DISCONNECTED);
        }
    }

    /**
     * Fades out the visible bet rows, then empties the bet slip once the fade has run. With 3 rows
     * plus the footer, childCount is 4, lastIndex is 2, and rows 2, 1 and 0 animate. If only the
     * footer is visible, lastIndex is -1, the loop does not run and no bets are removed.
     */
    public void clearList() {
        ListView listView = mListViewWrapper.getListView();
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.disappear);
        // Fill-after keeps the rows faded at the end of the animation until the data change
        // redraws the list.
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        long duration = animation.getDuration();
        // the last child is the footer, so it is not animated
        int lastIndex = listView.getChildCount() - 2;
        for (int i = lastIndex; i > -1; i--) {
            View row = listView.getChildAt(i);
            // Only the top row carries the delayed removal, so it runs once, after one animation
            // duration.
            if (i == 0) {
                // once the animation is over, remove all bets from the slip
                row.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<BetWrapper> bets = mBetPlacementLogic.mBetSlip.getBets();
                        int betsCount = bets.size();
                        // The count is read before the loop, and each pass removes the bet at the
                        // head of the list as it is at that moment.
                        for (int j = 0; j < betsCount; j++) {
                            mBetPlacementLogic.mBetSlip.remove(bets.get(0));
                        }
                        notifyDataChanged();
                    }
                }, duration);
                row.startAnimation(animation);
                // Blocks clicks for the same duration as the fade, until the removal has run.
                ActivityHelper.setClickLocked(duration);
            } else {
                row.startAnimation(animation);
            }
        }
    }

    /**
     * index is an adapter position, while the adapter needs the row view, which is a child index
     * among the visible rows. With index 5 and first visible position 3, the child is 2. A
     * negative result is raised to 0, and an index past the visible children removes nothing.
     */
    public void removeItem(int index, BetWrapper bet) {
        ListView listView = mListViewWrapper.getListView();
        int childIndex = index - listView.getFirstVisiblePosition();
        if (childIndex < 0) {
            childIndex = 0;
        }
        if (listView.getChildCount() > childIndex) {
            ((BetSlipListAdapter) mBetslipDataSource.getListAdapter(mContext)).removeItem(listView.getChildAt(childIndex), bet);
        }
    }

    @Override
    protected void updateControls() {
    }

    @Override
    protected void notifyDataChanged() {
        mBetPlacementLogic.onDataChanged();
    }

    /**
     * Mode or type counts as changed when either differs from the stored value; on the first call
     * both stored values are null, so any non-null mode counts as a change.
     */
    public void updateList(Betting.BetSlipMode newMode, Betting.BetSlipType newType,
                           boolean showListViewFooterButtons, int currentListIndex) {
        boolean isTypeChanged = newMode != mCurrentMode || newType != mCurrentType;
        // The footer update runs before mCurrentMode and mCurrentType are overwritten, using the
        // flag computed from the old values.
        updateListViewFooter(showListViewFooterButtons, isTypeChanged);
        mCurrentMode = newMode;
        mCurrentType = newType;
        // The first argument is true only for single mode outside quick bet.
        mBetslipDataSource.updateList(!mBetPlacementLogic.isQuickBet() && newMode == Betting.BetSlipMode.SINGLE, currentListIndex, isTypeChanged);

        if (mBetPlacementLogic.isQuickBet()) {
            // In quick-bet mode the container is resized after each update, as the number of rows
            // may have changed.
            setViewHeightAsListViewContentHeight();
        }
    }

    /**
     * On a mode or type change the buttons are reset at once, with running animations cleared, to
     * either the plain clear button or nothing. With no change, hiding the footer animates away
     * whichever button is currently shown, chosen by isDeleteAllConfirmation. With no change and
     * buttons still wanted, nothing is done.
     */
    private void updateListViewFooter(boolean showListViewFooterButtons, boolean typeChanged) {
        if (typeChanged) {
            mClearListButton.clearAnimation();
            mConfirmClearListButton.clearAnimation();

            if (showListViewFooterButtons) {
                mConfirmClearListButton.setVisibility(View.INVISIBLE);
                mClearListButton.setVisibility(View.VISIBLE);
                mConfirmClearListButton.setOnClickListener(null);
                mClearListButton.setOnClickListener(this);
                if (isDeleteAllConfirmation) {
                    isDeleteAllConfirmation = false;
                }
            } else {
                mClearListButton.setVisibility(View.INVISIBLE);
                mConfirmClearListButton.setVisibility(View.INVISIBLE);
                mConfirmClearListButton.setOnClickListener(null);
                mClearListButton.setOnClickListener(null);
            }
        } else if (!showListViewFooterButtons) {
            mClearListButton.setOnClickListener(null);
            mConfirmClearListButton.setOnClickListener(null);
            if (isDeleteAllConfirmation) {
                BwinAnimationUtils.toDisappearView(mContext, mConfirmClearListButton, View.INVISIBLE);
                isDeleteAllConfirmation = false;
            } else {
                BwinAnimationUtils.toDisappearView(mContext, mClearListButton, View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        final ListView lv = mListViewWrapper.getListView();
        lv.setScrollContainer(false);
        lv.setOnTouchListener(null);
        lv.setOnCreateContextMenuListener(null);
        // The ListView itself is passed as the listener to remove from the tree observer.
        lv.getViewTreeObserver().removeOnTouchModeChangeListener(lv);
    }

}
