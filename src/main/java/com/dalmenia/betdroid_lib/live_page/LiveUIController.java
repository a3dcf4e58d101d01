/*
 * Runs the live page's view layer: it inflates the layout once and wires the sport tabs, a
 * ViewPager of per-sport pages, an empty-state view and a sliding A–Z sports list. New data comes
 * in through update(), which refreshes the tabs, the pager adapter and the A–Z list. That call is
 * put off while the pager scrolls, a page's child slides or an A–Z animation runs, and
 * checkIdleState() replays it with the stored mCurrentLiveData once all three idle flags are true
 * again. Tab clicks, A–Z picks and swipes all end in the ViewPager, and onPageSelected then hands
 * the page's list to the activity and saves the last sport and region. onResume and onPause must
 * be paired: they register and unregister the favourites listener and restore or save the current
 * list's scroll state.
 */
package com.dalmenia.betdroid_lib.live_page;

import android.graphics.Rect;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BwinConstants;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.adapters.GeneralListAdapter;
import com.dalmenia.betdroid_lib.data.info.LiveInfo;
import com.dalmenia.betdroid_lib.favourites.UserFavourites;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.listitem.GridEventListItem;
import com.dalmenia.betdroid_lib.listitem.LiveSportListItem;
import com.dalmenia.betdroid_lib.search.LiveData;
import com.dalmenia.betdroid_lib.search.Sport;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.view.LockedHorizontalScrollView;
import com.dalmenia.betdroid_lib.ui.view.MarketTemplatesViewContainer;
import com.dalmenia.betdroid_lib.ui.view.cascadeslidelayout.OnSlideListener;
import com.dalmenia.betdroid_lib.util.Logger;
import com.dalmenia.betdroid_lib.util.UiHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the pager's page-change listener and also as the listener for tab clicks, A–Z sport
 * item clicks and slide events of each page's root view.
 */
class LiveUIController extends ViewPager.SimpleOnPageChangeListener
        implements LiveTabsContainer.Listener, LiveSportListItem.Listener, OnSlideListener {

    private View mRootView;
    private ViewGroup mPagerHeader;
    private LockedHorizontalScrollView mTabsScrollView;
    private LiveTabsContainer mTabContainer;
    private View mTabsShadowLeft;
    private View mTabsShadowRight;
    private ViewPager mViewPager;
    private View mProgressView;
    /**
     * Reused by every scroll callback of the tabs, so no Rect is allocated per event.
     */
    private Rect mRect = new Rect();
    private ListView mAzSportsListView;
    private View mAzSportsTintView;
    private View mAzSportsHeaderTintView;
    private GeneralListAdapter mAzSportsListViewAdapter;
    private ViewGroup emptyView;
    private TextView emptyViewIcon;
    private TextView emptyViewTitle;

    private LivePagerAdapter mPagerAdapter;
    private TextView mAzIconView;
    private AnimatorSet mShowAZAnimator;
    private AnimatorSet mHideAZAnimator;

    private HomeActivity mHomeActivity;
    /**
     * Latest data given to update(), including a deferred call, so a later replay or favourites
     * change rebuilds from the newest list.
     */
    private List<LiveData> mCurrentLiveData = new ArrayList<>();
    /**
     * Cleared while the pager is dragging or settling; update() runs only while this,
     * isListInIdleState and isAZAnimationFinished are all true.
     */
    private boolean isPagerInIdleState = true;
    private boolean isListInIdleState = true;
    private boolean isAZAnimationFinished = true;
    /**
     * True until the first update() completes; it gates use of the initial position, skips
     * favourites-driven refreshes, and makes onActiveItemChanged receive false during the first
     * selection.
     */
    private boolean isFirstUpdate = true;
    /**
     * Set when update() was skipped; checkIdleState clears it before replaying.
     */
    private boolean performUpdateOnIdleState;
    /**
     * Saved in onPause and consumed (then cleared) in onResume.
     */
    private Parcelable mListViewState;
    /**
     * Rebuilds the pages at the current pager position when favourites change; before the first
     * update nothing is built yet, so the change is ignored.
     */
    private UserFavourites.FavouritesListener mFavouritesListener = new UserFavourites.SimpleFavouritesListener() {
        @Override
        public void onFavouritesListChanged() {
            super.onFavouritesListChanged();
            if (!isFirstUpdate) {
                update(mCurrentLiveData, mViewPager.getCurrentItem(), -1L);
            }
        }
    };
    private Map<Integer, Integer> mSelectedTemplates;
    private MarketTemplatesViewContainer.Listener mMarketFilterListener;

    /**
     * Only stores the template selection and filter listener; views exist only after onCreateView.
     */
    LiveUIController(Map<Integer, Integer> selectedTemplates, MarketTemplatesViewContainer.Listener marketFilterListener) {
        this.mSelectedTemplates = selectedTemplates;
        this.mMarketFilterListener = marketFilterListener;
    }

    /**
     * Inflates at most once: later calls return the same root, so views and state outlive
     * re-creation. The progress bar is shown only when no cached info exists; hiding it is left to
     * hideProgressBar callers.
     */
    public View onCreateView(HomeActivity activity, LiveInfo cachedInfo, long requiredSport, long requiredRegion) {
        if (mRootView != null) {
            return mRootView;
        }

        mHomeActivity = activity;

        mRootView = LayoutInflater.from(activity).inflate(R.layout.frag_live, null);
        // initHeaderTabs must run first, because initAZViews finds the A–Z icon inside
        // mPagerHeader, which this call assigns.
        initHeaderTabs();
        initAZViews();
        initEmptyView();

        if (cachedInfo == null) {
            showProgressBar();
        }

        return mRootView;
    }

    private void initHeaderTabs() {
        mPagerHeader = (ViewGroup) mRootView.findViewById(R.id.live_pager_header);
        mTabsScrollView = (LockedHorizontalScrollView) mRootView.findViewById(R.id.live_pager_tabs_scroll);
        mTabsShadowLeft = mRootView.findViewById(R.id.live_tabs_shadow_left);
        mTabsShadowRight = mRootView.findViewById(R.id.live_tabs_shadow_right);
        mTabContainer = (LiveTabsContainer) mRootView.findViewById(R.id.live_pager_tabs);
        mTabContainer.setListener(this);

        // Each horizontal scroll of the tabs recomputes which edge shadows should show.
        mTabsScrollView.setScrollListener(new LockedHorizontalScrollView.Listener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                checkTabsShadow();
            }
        });

        mViewPager = (ViewPager) mRootView.findViewById(R.id.live_pager);
        mPagerAdapter = new LivePagerAdapter(mSelectedTemplates, this, mMarketFilterListener);
        mProgressView = mRootView.findViewById(R.id.live_page_progress);

        mViewPager.setAdapter(mPagerAdapter);
        // The controller itself receives page selections and scroll-state changes, which drive the
        // idle-state logic.
        mViewPager.addOnPageChangeListener(this);
    }

    private void initEmptyView() {
        emptyView = (ViewGroup)mRootView.findViewById(R.id.live_list_empty);
        emptyViewIcon = (TextView)emptyView.findViewById(R.id.info_symbol);
        emptyViewTitle = (TextView)emptyView.findViewById(R.id.info_message);
        emptyViewIcon.setText("\uea46");
        emptyViewTitle.setText(R.string.no_data_message_empty);
        emptyView.setBackgroundResource(R.color.card_list_background);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Works out from the scroll view's visible rect, in its own scrolled coordinates, whether the
     * tab strip is at either end. For example, with 800 px of tabs in a 300 px view scrolled by
     * 500, the rect is 500..800: the right shadow hides, the left one shows.
     */
    private void checkTabsShadow() {
        mTabsScrollView.getLocalVisibleRect(mRect);
        boolean isLeft = mRect.left == 0;
        boolean isRight = mRect.right >= mTabsScrollView.getChildAt(0).getWidth();
        mTabsShadowLeft.setVisibility(isLeft ? View.GONE : View.VISIBLE);
        mTabsShadowRight.setVisibility(isRight ? View.GONE : View.VISIBLE);
    }

    private void initAZViews() {
        mAzIconView = (TextView) mPagerHeader.findViewById(R.id.live_az_icon);
        mAzIconView.setText("\ue963");
        mAzIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles the list; both show and hide ignore the tap while an animation is
                // running.
                if (mAzSportsListView.getVisibility() == View.VISIBLE) {
                    hideAzSports();
                } else {
                    showAzSports();
                }
            }
        });

        mAzSportsListView = (ListView) mRootView.findViewById(R.id.az_sports_listview);
        mAzSportsTintView = mRootView.findViewById(R.id.az_sports_tint_view);
        // The tint overlays only act as tap-to-dismiss areas, so their click sound is turned off.
        mAzSportsTintView.setSoundEffectsEnabled(false);
        mAzSportsHeaderTintView = mRootView.findViewById(R.id.az_sports_header_tint_view);
        mAzSportsHeaderTintView.setSoundEffectsEnabled(false);
        View.OnClickListener hideClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAzSports();
            }
        };
        mAzSportsTintView.setOnClickListener(hideClickListener);
        mAzSportsHeaderTintView.setOnClickListener(hideClickListener);

        mAzSportsListViewAdapter = new GeneralListAdapter(mAzSportsListView.getContext());
        mAzSportsListView.setAdapter(mAzSportsListViewAdapter);
    }

    /**
     * The saved list state is applied only if the current page and its list exist, and it is
     * discarded either way so an old state is never applied later.
     */
    public void onResume() {
        UserFavourites.registerListener(mFavouritesListener);

        LivePage currentPage = getCurrentPage();
        if (mListViewState != null && currentPage != null && currentPage.listView != null) {
            currentPage.listView.onRestoreInstanceState(mListViewState);
        }
        mListViewState = null;
    }

    public void onPause() {
        UserFavourites.unregisterListener(mFavouritesListener);

        LivePage currentPage = getCurrentPage();
        if (currentPage != null && currentPage.listView != null) {
            mListViewState = currentPage.listView.onSaveInstanceState();
        }
    }

    /**
     * Hands the current page's list to the activity's callback dispatcher and subscribes to its
     * slide events; a missing page is only logged.
     */
    public void registerCurrentListView() {
        LivePage page = getCurrentPage();
        if (page != null && page.listView != null) {
            Logger.i(Logger.Type.LivePage, "registerCurrentListView for " + page.mCurrentData.getName());
            mHomeActivity.getListViewCallbackDispatcher().onListViewChanged(page.listView);
            page.mRootView.setOnSlideListener(this);
        } else {
            Logger.e(Logger.Type.LivePage, "ListView is not registered!!!");
        }
    }

    /**
     * Maps the pager position to the item id and then to the page built for that id; returns null
     * when the adapter has no items or no page exists for that id.
     */
    private LivePage getCurrentPage() {
        if (mPagerAdapter.getItems().isEmpty()) {
            return null;
        }

        Long id = mPagerAdapter.getItem(mViewPager.getCurrentItem()).getId();
        return mPagerAdapter.getPage(id);
    }


    public void showProgressBar() {
        mProgressView.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        mProgressView.setVisibility(View.GONE);
    }

    /**
     * Runs only when the page is idle; otherwise it records the data and marks an update as
     * pending. initialPosition indexes into data and is honoured only on the first update;
     * regionId is used only together with it.
     */
    public void update(@NonNull List<LiveData> data, final int initialPosition, Long regionId) {
        mCurrentLiveData = data;
        if (!isAZAnimationFinished || !isPagerInIdleState || !isListInIdleState) {
            Logger.e(Logger.Type.LivePage, "LiveUIController.update() impossible cause page is not in the idle state\n" +
                    isAZAnimationFinished + " " + isPagerInIdleState + " " + isListInIdleState);
            performUpdateOnIdleState = true;
            return;
        }

        // Null on the first update or when the adapter is empty, so the tabs and the adapter get
        // no prior selection to keep.
        LiveData currentData = isFirstUpdate || mPagerAdapter.getItems().isEmpty() ? null : mPagerAdapter.getItem(mViewPager.getCurrentItem());

        mPagerHeader.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
        mTabContainer.update(data, currentData != null ? currentData.getId() : null);
        // Posted so the widths are read after the new tabs are laid out. If every tab fits, for
        // example 280 px of tabs in a 300 px view, the A–Z list is closed and its icon hidden.
        mTabsScrollView.post(new Runnable() {
            @Override
            public void run() {
                if (mTabContainer.getWidth() <= mTabsScrollView.getWidth()) {
                    hideAzSports();
                    mAzIconView.setVisibility(View.GONE);
                } else {
                    mAzIconView.setVisibility(View.VISIBLE);
                }
            }
        });

        // The region applies to the sport at initialPosition, which must be a valid index into
        // data.
        if (isFirstUpdate && initialPosition != -1 && !data.isEmpty()) {
            mPagerAdapter.setSelectedRegion(data.get(initialPosition).getId(), regionId);
        }

        // As handled below, a result of 0 or more moves the pager there, and -2 after the first
        // update resets it to the first page; any other value leaves the pager where it is.
        int newPosition = mPagerAdapter.update(data, currentData);

        if (isFirstUpdate && initialPosition != -1) {
            mViewPager.setCurrentItem(initialPosition, false);
        }

        if (newPosition >= 0) {
            Logger.i(Logger.Type.LivePage, "LiveUIController.update() mViewPager.setCurrentItem : " + newPosition);
            // Called before the pager moves, so it registers the page at the present position;
            // onPageSelected registers again if the position changes.
            registerCurrentListView();
            mViewPager.setCurrentItem(newPosition);
        }

        if (!isFirstUpdate && newPosition == -2) {
            mViewPager.setCurrentItem(0, false);
        }

        updateAZSports(data);
        emptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
        isFirstUpdate = false;
    }

    /**
     * The A–Z entries come only from the first group's sports. When the last group is the video
     * group, a synthetic entry with that group's name and event count is placed first; for
     * example, 12 video events give a 12-count entry at index 0.
     */
    private void updateAZSports(List<LiveData> data) {
        if (data.isEmpty()) {
            hideAzSports();
        } else {
            List<Sport> sports = data.get(0).getSports();
            List<GeneralListItem> sportListItems = new ArrayList<>();
            for (Sport sport : sports) {
                sportListItems.add(new LiveSportListItem(sport, this));
            }

            LiveData lastData = data.get(data.size() - 1);
            if (lastData.getId().longValue() == BwinConstants.LIVE_PAGE_VIDEO_GROUP_ID.longValue()) {
                Sport liveVideo = new Sport(BwinConstants.LIVE_PAGE_VIDEO_GROUP_ID, lastData.getName(), lastData.getEvents().size());
                sportListItems.add(0, new LiveSportListItem(liveVideo, this));
            }

            mAzSportsListViewAdapter.updateDataAndNotifyDataSetChanged(sportListItems);
            // The height is recomputed only while the list is shown, because showAzSports
            // recomputes it on every open.
            if (mAzSportsListView.isShown()) {
                UiHelper.setListViewHeightBasedOnChildren(mAzSportsListView);
            }
        }
    }

    /**
     * Moves the pager first and then records the region for the given sport.
     */
    public void setCurrentItem(int position, long sportId, long regionId) {
        mViewPager.setCurrentItem(position);
        mPagerAdapter.setSelectedRegion(sportId, regionId);
    }

    @Override
    public void onLiveTabClicked(int newPosition) {
        Logger.i(Logger.Type.LivePage, "LiveUIController.onLiveTabClicked newPosition : " + newPosition);
        // The jump is not animated, and the A–Z list is closed in case the tab was picked while it
        // was open.
        mViewPager.setCurrentItem(newPosition, false);
        hideAzSports();

        LiveData currentData = mPagerAdapter.getItem(mViewPager.getCurrentItem());
        mPagerAdapter.resetListViewScrollPosition(currentData);
    }

    @Override
    public void onPageSelected(int newPosition) {
        super.onPageSelected(newPosition);
        Logger.i(Logger.Type.LivePage, "LiveUIController.onPageSelected newPosition : " + newPosition);
        // During the first update this passes false to the tab container; afterwards it passes
        // true.
        mTabContainer.onActiveItemChanged(newPosition, !isFirstUpdate);

        Long id = mPagerAdapter.getItem(newPosition).getId();
        LivePage page = mPagerAdapter.getPage(id);

        if (page != null && page.listView != null) {
            Logger.i(Logger.Type.LivePage, page.mCurrentData.getName() + " list registered!");
            mHomeActivity.getListViewCallbackDispatcher().onListViewChanged(page.listView);
            mHomeActivity.getBNBController().onFragmentPageChanged(false);
            page.mRootView.setOnSlideListener(this);
            // The newly selected page always starts with every child expanded, with no animation,
            // and its regions container is marked as expanded.
            if (page.mRootView.isAnyOfChildViewCollapsed()){
                page.mRootView.expandAllChildViewsWithoutAnimation();
            }
            page.mRootView.setExpandedStateForChild(page.regionsContainer, true);
        } else {
            Logger.e(Logger.Type.LivePage, "List is not registered to dispatcher!!!");
        }

        // The sport id is always saved; the region is saved only if one is selected for that
        // sport.
        Prefs.setLastLiveSport(mHomeActivity, id);
        Long selectedRegion = mPagerAdapter.getSelectedRegion(id);
        if (selectedRegion != null) {
            Prefs.setLastLiveRegion(mHomeActivity, selectedRegion);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        // Returning to idle resets the current list's scroll position and may run a pending
        // update.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            LiveData currentData = mPagerAdapter.getItem(mViewPager.getCurrentItem());
            mPagerAdapter.resetListViewScrollPosition(currentData);
            isPagerInIdleState = true;
            checkIdleState();
        } else {
            isPagerInIdleState = false;
        }
    }

    @Override
    public void onChildSlideStart() {
        // Slides of a page's children block updates until onChildSlideEnd.
        isListInIdleState = false;
    }

    @Override
    public void onChildSlideProgress(View child, int yPosition, float expandProgress, int overScrollDistance) {

    }

    @Override
    public void onChildSlideEnd() {
        isListInIdleState = true;
        checkIdleState();
    }

    /**
     * Replays the deferred update only when all three idle flags are set. The flag is cleared
     * first, and if that deferred call was the first update, the current pager position serves as
     * its initial position.
     */
    private void checkIdleState() {
        if (performUpdateOnIdleState && isPagerInIdleState && isListInIdleState && isAZAnimationFinished) {
            performUpdateOnIdleState = false;
            Logger.i(Logger.Type.LivePage, "LiveUIController.checkIdleState() performed pending update cause now page is in the idle state");
            update(mCurrentLiveData, mViewPager.getCurrentItem(), -1L);
        }
    }

    @Override
    public void onSportClicked(Sport sport) {
        // Pre-creates 5 grid event holders before switching pages. The search is linear by sport
        // id; with no match the pager stays put, but the list still closes.
        GridEventListItem.preCacheHolders(mHomeActivity, 5);
        for (int i = 0; i < mPagerAdapter.getItems().size(); i++) {
            if (mPagerAdapter.getItems().get(i).getId().equals(sport.getId())) {
                mViewPager.setCurrentItem(i, false);
                break;
            }
        }
        hideAzSports();
    }

    /**
     * Opens the list only if it is hidden and no animation is running. It sizes the list to its
     * rows and to 60% of the root width (1080 px gives 648), then rebuilds the animators before
     * starting them. Returns true only when it opened the list.
     */
    private boolean showAzSports() {
        boolean wasHandled = false;
        if (isAZAnimationFinished && mAzSportsListView.getVisibility() != View.VISIBLE) {
            wasHandled = true;

            UiHelper.setListViewHeightBasedOnChildren(mAzSportsListView);
            mAzSportsListView.getLayoutParams().width = (int) (mRootView.getWidth() * 0.6);

            initializeAnimations();
            mAzSportsListView.setVisibility(View.VISIBLE);
            mAzSportsTintView.setVisibility(View.VISIBLE);
            mAzSportsHeaderTintView.setVisibility(View.VISIBLE);

            mAzIconView.setSelected(true);
            mAzIconView.setText("\ue997");

            mShowAZAnimator.start();

        }
        return wasHandled;
    }

    /**
     * Closes only a visible list with no running animation. The list becomes VISIBLE only in
     * showAzSports, after initializeAnimations, so mHideAZAnimator already exists here. Returns
     * true when it started the close.
     */
    public boolean hideAzSports() {
        boolean wasHandled = false;
        if (isAZAnimationFinished && mAzSportsListView.getVisibility() == View.VISIBLE) {
            wasHandled = true;
            mAzIconView.setSelected(false);
            mAzIconView.setText("\ue963");
            mHideAZAnimator.start();
        }
        return wasHandled;
    }


    /**
     * Builds a 250 ms show set, in which both tints fade in and the list slides in from the right
     * and from above, and a mirrored hide set. Both sets clear isAZAnimationFinished on start, set
     * it on end and then check for a pending update.
     */
    private void initializeAnimations() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mAzSportsTintView, "alpha", 0f, 1f);
        ObjectAnimator alphaHeader = ObjectAnimator.ofFloat(mAzSportsHeaderTintView, "alpha", 0f, 1f);
        ObjectAnimator translateX = ObjectAnimator.ofFloat(mAzSportsListView, "translationX", mAzSportsListView.getWidth(), 0);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(mAzSportsListView, "translationY", -mAzSportsListView.getHeight(), 0);
        translateX.setInterpolator(new DecelerateInterpolator());
        translateY.setInterpolator(new DecelerateInterpolator());
        mShowAZAnimator = new AnimatorSet();
        mShowAZAnimator.playTogether(alpha, alphaHeader, translateX, translateY);
        mShowAZAnimator.setDuration(250);
        mShowAZAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAZAnimationFinished = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAZAnimationFinished = true;
                checkIdleState();
            }
        });

        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(mAzSportsTintView, "alpha", 1f, 0f);
        ObjectAnimator alphaHeader2 = ObjectAnimator.ofFloat(mAzSportsHeaderTintView, "alpha", 1f, 0f);
        ObjectAnimator translateX2 = ObjectAnimator.ofFloat(mAzSportsListView, "translationX", 0, mAzSportsListView.getWidth());
        ObjectAnimator translateY2 = ObjectAnimator.ofFloat(mAzSportsListView, "translationY", 0, -mAzSportsListView.getHeight());
        translateX2.setInterpolator(new DecelerateInterpolator());
        translateY2.setInterpolator(new DecelerateInterpolator());
        mHideAZAnimator = new AnimatorSet();
        mHideAZAnimator.playTogether(alpha2, alphaHeader2, translateX2, translateY2);
        mHideAZAnimator.setDuration(250);
        mHideAZAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAZAnimationFinished = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The views go GONE only when the hide finishes, so visibility checks treat the
                // list as open until then.
                mAzSportsListView.setVisibility(View.GONE);
                mAzSportsTintView.setVisibility(View.GONE);
                mAzSportsHeaderTintView.setVisibility(View.GONE);
                isAZAnimationFinished = true;
                checkIdleState();
            }
        });
    }

    /**
     * Returns true, meaning the back press was consumed, only when an open A–Z list began closing.
     */
    public boolean handleBackPressed() {
        return hideAzSports();
    }

}
