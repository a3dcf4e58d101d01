/*
 * Shows the detail screen of one sporting event: a header with back navigation, a swipeable pager
 * of scoreboard, statistics and video pages inside a cascading slide layout, market-group tabs and
 * a market list. Loaded data is stored in mEvent and applied by mUpdateEventTask. That task runs
 * at once only while mUpdateFlag is true, meaning resumed, not animating and with the pager idle;
 * otherwise it waits in mUpdateTasks until checkUpdateFlag drains the queue. PagerInfoProvider
 * picks the pages the event supports and pushes that map to its listeners. Pager scroll callbacks
 * blend list height and scoreboard overlay alpha between neighbouring pages.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BwinConstants;
import com.dalmenia.betdroid_lib.LoginListener;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.content_description.ContentDescEventDetail;
import com.dalmenia.betdroid_lib.data.BwinDataAdapter;
import com.dalmenia.betdroid_lib.data.EventDataAdapter;
import com.dalmenia.betdroid_lib.data.info.Info;
import com.dalmenia.betdroid_lib.data.loadtask.PeriodicalDataLoadTask;
import com.dalmenia.betdroid_lib.eventbus.VideoEvent;
import com.dalmenia.betdroid_lib.eventbus.VideoEventListener;
import com.dalmenia.betdroid_lib.favourites.Favourite;
import com.dalmenia.betdroid_lib.favourites.UserFavourites;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.BcaConfig;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.pos.EventDetailsStatisticsData;
import com.dalmenia.betdroid_lib.pos.PosManager;
import com.dalmenia.betdroid_lib.runningball.RunningBallController;
import com.dalmenia.betdroid_lib.scoreboard.ScoreboardBackgroundProvider;
import com.dalmenia.betdroid_lib.scoreboard.sports.SportScoreboardStrategy;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.GameGroup;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.animation.StartThresholdInterpolator;
import com.dalmenia.betdroid_lib.ui.compat.Compat;
import com.dalmenia.betdroid_lib.ui.compat.RelativeLayout;
import com.dalmenia.betdroid_lib.ui.fragment.AbstractBwinListFragment;
import com.dalmenia.betdroid_lib.ui.fragment.NavigableFragment;
import com.dalmenia.betdroid_lib.ui.fragment.event.market_groups.MarketGroupsViewController;
import com.dalmenia.betdroid_lib.ui.view.EventDetailsPagerIndicator;
import com.dalmenia.betdroid_lib.ui.view.ExtendedFrameLayout;
import com.dalmenia.betdroid_lib.ui.view.FontIconTextView;
import com.dalmenia.betdroid_lib.ui.view.cascadeslidelayout.CascadeSlideLayout;
import com.dalmenia.betdroid_lib.ui.view.cascadeslidelayout.OnSlideListener;
import com.dalmenia.betdroid_lib.ui.view.cascadeslidelayout.SlideState;
import com.dalmenia.betdroid_lib.util.LockedClickListener;
import com.dalmenia.betdroid_lib.util.UiHelper;
import com.dalmenia.slidergamelib.SliderGameDisplayable;
import com.dalmenia.slidergamelib.SliderGameScrollListener;
import com.dalmenia.slidergamelib.SliderGameScrollListenerAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own pager page-change listener, login listener, slider-game host, market-group tab
 * listener and favourites listener. Most of those callbacks end in updateEvent or in the
 * list-position and overlay helpers further down.
 */
public class EventFragment extends AbstractBwinListFragment implements ViewPager.OnPageChangeListener, LoginListener,
        SliderGameDisplayable, MarketGroupsViewController.Listener, UserFavourites.FavouritesListener {

    /**
     * Milliseconds between scoreboard timer ticks for live events. The same value is used as the
     * initial delay and as the period, so the first tick comes one second after onResume.
     */
    private static final int SCOREBOARD_REFRESH_INTERVAL_LIVE = 1000;
    /**
     * Milliseconds between scoreboard timer ticks for events that are not live, used for both the
     * initial delay and the period.
     */
    private static final int SCOREBOARD_REFRESH_INTERVAL_MAIN = 30000;

    /**
     * Created in onCreateView; every method that touches views relies on it being set, so none of
     * them may run before the view exists.
     */
    private ViewHolder viewHolder;

    /**
     * Returned by isSwipeable. It is recomputed on each touch down and reset to true on touch up,
     * so outside a gesture swipe-back is always allowed.
     */
    private boolean isSwipeBackAvailable = true;
    /**
     * Set once a loaded event reports itself finished. If a later load yields an empty event, the
     * finished state is shown again instead of the empty message.
     */
    private boolean isLastEventFinished;
    /**
     * Tab visibility seen on the previous update. It starts true so the first update does not
     * force the tab container open; only a hidden-to-visible change does.
     */
    private boolean mIsMarketGroupTabsVisible = true;

    /**
     * Read once in onCreate and painted behind the back views when the empty state is shown.
     */
    private int mCloseStateBgkColor;
    /**
     * Reused for every hit test in isMotionEventOverView, so no Rect is allocated per touch.
     */
    private Rect mDraggableRect = new Rect();

    /**
     * Replaced only when the event needs a different strategy class, so views it built earlier can
     * be recycled. It is cleared in onDestroyView, and the timer task checks for null.
     */
    private SportScoreboardStrategy mSportScoreboardStrategy;
    /**
     * Scoreboard last parsed by the strategy: either the event's own or a generated default. The
     * mini, micro and slider header views all render from it.
     */
    private Scoreboard mDefaultScoreboard;
    /**
     * Typed view of the inherited adapter field, read when this object's fields are initialised.
     * The cast expects that field to hold an EventDataAdapter, the type getDataAdapter returns.
     */
    private EventDataAdapter eventDataAdapter = (EventDataAdapter) mBwinDataAdapter;
    /**
     * Bound to the main looper, so posts made from load and statistics callbacks run on the UI
     * thread. onPause drops everything still pending with removeCallbacksAndMessages(null).
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds UI work deferred while mUpdateFlag is false. Tasks are added with addFirst,
     * checkUpdateFlag posts them starting from the head, and onPause discards them.
     */
    private LinkedList<Runnable> mUpdateTasks = new LinkedList<>();
    /**
     * Current event. It is read from the adapter in onCreate and re-read after each successful
     * content load.
     */
    private Event mEvent;

    /**
     * A single reusable instance, so updateEvent can find an already queued copy by identity. It
     * does nothing unless the fragment is resumed; otherwise it pushes mEvent into every view.
     */
    private final Runnable mUpdateEventTask = new Runnable() {
        @Override
        public void run() {
            if (mResumedFlag) {
                // An empty event shows either the finished or the empty state, depending on
                // whether a finished event was seen before, and always clears the slider header.
                if (isEventEmpty(mEvent)) {
                    if (isLastEventFinished) {
                        applyFinishedState();
                    } else {
                        applyEmptyState();
                    }
                    sliderGameUpdater.updateHeader(null);
                } else {
                    // Open state is applied first. The page map is recomputed before any
                    // scoreboard is drawn, because it can add or remove the video and statistics
                    // pages.
                    applyOpenState();
                    mPagerInfoProvider.update(mEvent, mVideoState, EventFragment.this);
                    tryPlayVideoAutomatically();
                    // Must run before the mini, micro and page content updates, which draw with
                    // the strategy and default scoreboard this sets.
                    updateScoreboardStrategy(mEvent);
                    updateMiniScoreboard(mEvent);
                    updateMicroScoreboard(mEvent);
                    updateScoreboardBackground(mEvent);
                    // Joins region and league with a bar; for example, region "Spain" and league
                    // "Liga" give "Spain | Liga".
                    viewHolder.backText.setText(mEvent.getRegionName() + " | " + mEvent.getLeagueName());
                    mPagerAdapter.updatePageViewContent(mEvent, mSportScoreboardStrategy, mScoreboardBackground.getScoreboardColor());
                    sliderGameUpdater.updateHeader(mEvent);
                    // Tabs are rebuilt from the groups currently visible, with the group the
                    // adapter is displaying marked.
                    mMarketGroupsController.update(mEvent.getVisibleGameGroups(), eventDataAdapter.gerCurrentDisplayedMarketId());
                    boolean isMarketGroupsVisible = mMarketGroupsController.isVisible();
                    // Only a change from hidden to visible re-expands the tab container in the
                    // cascade layout. Tabs that stay visible keep whatever slide position the user
                    // left them in.
                    if (!mIsMarketGroupTabsVisible && isMarketGroupsVisible) {
                        viewHolder.cascadeSlideLayout.setExpandedStateForChild(mMarketGroupsController.getContainer(), true);
                    }
                    mIsMarketGroupTabsVisible = isMarketGroupsVisible;
                    // Starts statistics loading only for parts not yet cached; see
                    // EventStatistics.update.
                    mStatistics.update(mEvent);
                    // Applied after the open state in the same run, so a finished event keeps its
                    // scoreboard and pages but loses collapsing, tabs and list. The flag makes
                    // later empty loads show the finished state.
                    if (mEvent.isFinished()) {
                        applyFinishedState();
                        isLastEventFinished = true;
                    }
                }
            }
        }
    };

    /**
     * Built eagerly with all four page objects, so getPageByType works even before the first
     * update.
     */
    private PagerInfoProvider mPagerInfoProvider = new PagerInfoProvider();
    private EventStatistics mStatistics = new EventStatistics();
    /**
     * Last start or stop video state, initially stopped. It selects the scoreboard form of the
     * live video page and makes start/stop changes trigger a page map update.
     */
    private VideoEvent.Type mVideoState = VideoEvent.Type.VIDEO_STOP;
    private EventPagerAdapter mPagerAdapter;
    private PagerSupervisor mPagerSupervisor;
    private ScoreboardBackground mScoreboardBackground;
    private ScoreboardTransformer mScoreboardController;
    private MarketGroupsViewController mMarketGroupsController;
    /**
     * mAnimationFlag is true during enter and exit transitions, and mIsRegScoreboardExpanded is
     * true only when the regular-to-mini child is fully expanded. Both feed the update gate and
     * the z-order decision.
     */
    private boolean mAnimationFlag, mResumedFlag, mIsFullScreenVideo, mIsRegScoreboardExpanded;
    /**
     * Records which of the two sibling views was last brought to front, so bringToFront and
     * requestLayout run only when the choice changes.
     */
    private boolean mIsViewPagerContainerOnFront;
    /**
     * Set true whenever the pager settles. It is cleared while scrolling between two pages that
     * are both not expanded, which sends the pager container behind the cascade layout.
     */
    private boolean mViewPagerScrollRequireBringToFront;
    /**
     * mScrollState is the last pager scroll state and gates updates. mPageOffsetX is the last
     * pixel offset seen, compared with the new one to tell scroll direction.
     */
    private int mScrollState, mPageOffsetX;
    /**
     * Raw adapter position of the selected page. It can exceed the page count, so code reduces it
     * modulo the count before indexing pages.
     */
    private int mNativePageIndex;

    /**
     * Used for growing list heights and overlay blending. With factor 1.7 it maps x to
     * 1-(1-x)^3.4, so 0.5 becomes about 0.905.
     */
    private Interpolator decelerateInterpolator = new DecelerateInterpolator(1.7F);
    /**
     * Used for shrinking list heights. With factor 1.7 it maps x to x^3.4, so 0.5 becomes about
     * 0.095.
     */
    private Interpolator accelerateInterpolator = new AccelerateInterpolator(1.7F);
    /**
     * Maps how far the regular scoreboard has collapsed to the alpha of the mini scoreboard.
     */
    private Interpolator miniScoreboardAlphaInterpolator = new StartThresholdInterpolator(
            new AccelerateInterpolator(1.3F),
            0.3F);
    /**
     * Factor 1.5 gives x^3, so the header at half expansion has alpha 0.125 and stays faint until
     * nearly fully expanded.
     */
    private Interpolator headerAlphaInterpolator = new AccelerateInterpolator(1.5F);

    /**
     * Pushes a micro scoreboard header into the activity's slider game, or clears it.
     */
    private SliderGameUpdater sliderGameUpdater = new SliderGameUpdater();

    /**
     * Stops playing video as soon as the slider game opens or starts scrolling.
     */
    private SliderGameScrollListener sliderGameScrollListener = new SliderGameScrollListenerAdapter() {
        @Override
        public void onSliderOpened(boolean withHandler) {
            offVideo();
        }

        @Override
        public void onSliderStartScrolling() {
            offVideo();
        }
    };

    /**
     * Created in onResume and cancelled and cleared in onPause, so at most one timer runs while
     * the fragment is resumed.
     */
    private Timer mScoreboardRefreshTimer;

    /**
     * Starts true and is recomputed by checkUpdateFlag. updateEvent and the statistics callback
     * read it to decide between running now and queueing.
     */
    private boolean mUpdateFlag = true;

    /**
     * Registered in onStart and unregistered in onStop. Start and stop events call updateEvent
     * only when the state actually changes, because that state alters the video page's scoreboard
     * form. Every other event type goes to full-screen handling.
     */
    private VideoEventListener videoEventListener = new VideoEventListener() {
        @Override
        public void onEventMainThread(VideoEvent videoEvent) {
            VideoEvent.Type state = videoEvent.getVideoEventType();
            if (state == VideoEvent.Type.VIDEO_START || state == VideoEvent.Type.VIDEO_STOP) {
                if (state != mVideoState) {
                    mVideoState = state;
                    updateEvent();
                }
            } else {
                handleVideoFullScreenMode(state);
            }
        }
    };

    @Override
    public CarouselType getType() {
        return CarouselType.EVENT;
    }

    /**
     * Returns a new adapter on each call.
     */
    @Override
    protected BwinDataAdapter<?> getDataAdapter() {
        return new EventDataAdapter();
    }

    @Override
    public int getContentLayoutID() {
        return R.layout.frag_event_details;
    }

    @Override
    public boolean isSwipeable() {
        return isSwipeBackAvailable;
    }

    /**
     * Swipe-back is allowed when only one page exists. Otherwise it needs the current page not
     * expanded and the touch on the list or its empty view. Because of short-circuiting, the page
     * is looked up but not consulted when the count is 1.
     */
    @Override
    public void onTouchDown(MotionEvent motionEvent, View view) {
        super.onTouchDown(motionEvent, view);

        if (mPagerAdapter != null) {
            EventPage.Type currentPageType = mPagerAdapter.getCurrentType();
            EventPage fragmentPage = mPagerInfoProvider.getPageByType(currentPageType);
            isSwipeBackAvailable = mPagerInfoProvider.getPageCount() == 1
                    || (!fragmentPage.isExpanded()
                    && (isMotionEventOverView(motionEvent, viewHolder.listView)
                    || isMotionEventOverView(motionEvent, viewHolder.listViewEmpty)));
        }
    }

    /**
     * Rounds the touch's raw coordinates to the nearest pixel, so rawX 10.6 becomes 11. It then
     * tests them against the view's global visible rectangle; it returns false when the view is
     * null or has no visible area.
     */
    private boolean isMotionEventOverView(MotionEvent motionEvent, View view) {
        if (view != null && view.getGlobalVisibleRect(mDraggableRect)) {
            final int x = (int) (motionEvent.getRawX() + 0.5f);
            final int y = (int) (motionEvent.getRawY() + 0.5f);
            return mDraggableRect.contains(x, y);
        }
        return false;
    }

    @Override
    public void onTouchUp(MotionEvent motionEvent, View view) {
        super.onTouchUp(motionEvent, view);
        isSwipeBackAvailable = true;
    }

    /**
     * Hidden during full-screen video; otherwise the current page decides.
     */
    @Override
    public boolean isShowSliderGame() {
        return !mIsFullScreenVideo && mPagerInfoProvider.getPageByType(mPagerAdapter.getCurrentType()).isShowSliderGame();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The sport id given to StatisticPage is set here, before any page view is created, and is
        // null when no event is available yet.
        super.onCreate(savedInstanceState);

        mEvent = eventDataAdapter.getCurrentEvent();
        if (mEvent != null) {
            StatisticPage.setSportID(mEvent.getSportId());
        } else{
            StatisticPage.setSportID(null);
        }

        mCloseStateBgkColor = ContextCompat.getColor(mContext, R.color.background_dark);
    }

    @Nullable
    @Override
    protected View getListViewFooter() {
        // A blank full-width footer 5 pixels tall; layout params take raw pixels, not dp.
        View footer = new View(mHomeActivity);
        footer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                5
        ));
        return footer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view can be recreated, so these flags are reset to their defaults before the new
        // view is inflated.
        mIsViewPagerContainerOnFront = false;
        mViewPagerScrollRequireBringToFront = false;
        mIsFullScreenVideo = false;
        mIsRegScoreboardExpanded = false;
        mResumedFlag = true;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        viewHolder = new ViewHolder(view);
        eventDataAdapter.setListViewWrapper(mListViewWrapper);
        // Creates mPagerAdapter, so the listener registrations below must come after it.
        initializeViews();
        initMarketGroups(view);

        mScoreboardBackground = new ScoreboardBackground(viewHolder.scoreboardBackground);
        mScoreboardController = new ScoreboardTransformer(viewHolder.microScoreboard);
        mPagerSupervisor = new PagerSupervisor(viewHolder.viewPager);

        // addListener hands each listener the current page map immediately, so every listener
        // starts consistent with the pages already computed.
        mPagerInfoProvider.addListener(viewHolder.mPagerIndicator.MAP_LISTENER);
        mPagerInfoProvider.addListener(mScoreboardController);
        mPagerInfoProvider.addListener(mPagerSupervisor);
        mPagerInfoProvider.addListener(mPagerAdapter);

        // The supervisor relays pager changes to these three listeners; onDestroyView removes the
        // same set.
        mPagerSupervisor.addEventPagerChangeListener(mScoreboardController);
        mPagerSupervisor.addEventPagerChangeListener(mPagerAdapter.mChangesListener);
        mPagerSupervisor.addEventPagerChangeListener(viewHolder.mPagerIndicator.mPagerChangeListener);

        viewHolder.viewPager.addOnPageChangeListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records where the pager starts so onViewStateRestored can tell whether it is still on
        // its start position.
        mNativePageIndex = viewHolder.viewPager.getCurrentItem();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // When the pager is still at the adapter's start position, the selection handling is run
        // by hand, so the slider, overlay alpha and list position are set for the start page too.
        if (mNativePageIndex == mPagerAdapter.getCurrentStartPosition()) {
            onPageSelected(mNativePageIndex);
        }
    }

    /**
     * Wires clicks, slide callbacks, empty-view texts and the pager. The page map is updated with
     * mEvent before the adapter is built, so the adapter starts from the current pages.
     */
    private void initializeViews() {

        viewHolder.backViewsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHomeActivity.getHomeFManager().onActivityBackPressed();
            }
        });
        // Sets a font-icon glyph; the back text stays empty until the first event update fills it.
        viewHolder.backArrow.setText("\ue974");
        viewHolder.backText.setText("");

        viewHolder.miniScoreboardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the mini scoreboard expands every cascade child, bringing the regular
                // scoreboard back.
                viewHolder.cascadeSlideLayout.expandAllChildViews();
            }
        });

        viewHolder.cascadeSlideLayout.setOnSlideListener(
                new OnSlideListener() {
                    @Override
                    public void onChildSlideStart() {
                    }

                    @Override
                    public void onChildSlideProgress(View child, int yPosition, float expandProgress, int overScrollDistance) {
                        boolean applyScoreboardAlpha = true;
                        if (child.getId() == R.id.event_details_reg_to_mini_scoreboard_view) {
                            // At expandProgress 1 the input is 0 and the mini scoreboard is
                            // invisible; at 0 it is fully shown.
                            float miniScoreboardAlpha = miniScoreboardAlphaInterpolator.getInterpolation(1 - expandProgress);
                            if (mIsFullScreenVideo || mPagerAdapter.getCurrentType() == EventPage.Type.LIVE_VIDEO) {
                                applyScoreboardAlpha = false;
                            }
                            ViewHelper.setAlpha(viewHolder.miniScoreboardContainer, miniScoreboardAlpha);
                            ViewHelper.setAlpha(viewHolder.viewPagerContainer, applyScoreboardAlpha ? 1f - miniScoreboardAlpha : 1f);
                            // Counts as expanded only at full progress; any partial collapse
                            // clears the flag before the z-order is re-evaluated.
                            mIsRegScoreboardExpanded = expandProgress >= 1f;
                            updateViewPagerContainerZOrder();
                        } else if (child.getId() == R.id.event_details_header_layout) {
                            float interpolatedAlpha = headerAlphaInterpolator.getInterpolation(expandProgress);
                            ViewHelper.setAlpha(viewHolder.backViewsLayout, interpolatedAlpha);
                            ViewHelper.setAlpha(viewHolder.mPagerIndicator, interpolatedAlpha);
                        }

                        mScoreboardBackground.stretch(overScrollDistance);
                        mPagerAdapter.notifyListOverScroll(overScrollDistance);
                    }

                    @Override
                    public void onChildSlideEnd() {
                    }
                }
        );

        viewHolder.listView.setBackgroundResource(android.R.color.white);
        viewHolder.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Clickable, so the empty view consumes taps instead of letting them reach the views
        // beneath.
        viewHolder.listViewEmpty.setClickable(true);

        viewHolder.mPagerIndicator.setOnClickListener(new LockedClickListener() {
            @Override
            public void onClickAction(View v) {
                // Indicator items carry their EventPage.Type as the tag; clicks on views with any
                // other tag are ignored.
                Object object = v.getTag();
                if (object instanceof EventPage.Type)
                    mPagerAdapter.setCurrentItem((EventPage.Type) object);
            }
        });

        // The list's empty title and subtitle are blanked, so only the header line about missing
        // markets shows.
        mListViewWrapper.setEmptyTitle("");
        mListViewWrapper.setEmptySubtitle("");
        mListViewWrapper.setEmptyHeaderTitle(getString(R.string.markets_message_empty));

        // The message stays hidden while the progress view shows; updateEmptyView swaps them after
        // the first successful load.
        viewHolder.emptyMessageContainer.setVisibility(View.GONE);
        viewHolder.emptyMessage.setText(getString(R.string.event_message_empty));
        viewHolder.emptyIcon.setText("\uea46");
        viewHolder.emptyBack.setText("\ue974");
        viewHolder.emptyBackContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHomeActivity.getHomeFManager().onActivityBackPressed();
            }
        });

        mPagerInfoProvider.update(mEvent, mVideoState, this);
        mPagerAdapter = new EventPagerAdapter(mPagerInfoProvider, viewHolder.viewPager);
        // Keeps three pages on each side of the current one attached, which covers the four page
        // types the provider defines.
        viewHolder.viewPager.setOffscreenPageLimit(3);
        viewHolder.viewPager.setAdapter(mPagerAdapter);

        viewHolder.viewPager.getCompatNotifier().addOnLayoutListener(new Compat.OnLayoutListener() {
            @Override
            public void onLayout(boolean changed, int l, int t, int r, int b) {
                // Re-applies the list offset after every pager layout pass, so the offset follows
                // the pager's final size.
                updateListViewPosition();
            }
        });
    }

    private void initMarketGroups(View rootView) {
        // Takes the requested group from the content description. If that group is not visible,
        // the event has groups and the id is not MG_ALL_ID, it falls back to the first visible
        // group.
        long initialMarketGrour = ((ContentDescEventDetail) getContentDescription()).initialMarketGroupId;
        boolean hasInitialMarket = mEvent.hasVisibleMarketGroup(initialMarketGrour);
        if (!hasInitialMarket && !mEvent.getVisibleGameGroups().isEmpty() && (initialMarketGrour != BwinConstants.MG_ALL_ID)) {
            initialMarketGrour = mEvent.getVisibleGameGroups().get(0).getGroupID();
        }

        // The controller is built on the root view with this fragment as its listener for tab
        // changes.
        mMarketGroupsController = new MarketGroupsViewController(rootView, this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with the unregister call in onStop.
        mApplication.getEventBus().register(videoEventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flags are set before checkUpdateFlag so queued tasks can be drained now that the
        // fragment is resumed.
        mResumedFlag = true;
        checkUpdateFlag();

        mPagerAdapter.notifyFragmentResume();

        mHomeActivity.addSliderScrollListener(sliderGameScrollListener);
        Authorize.instance().addLoginListener(this);

        mHomeActivity.updateSliderVisibility();
        updateScoreboardOverlayAlpha();
        updateContentScrollProperties();
        Tracker.handleEventDetailsActivityStart(mHomeActivity, eventDataAdapter.getCurrentEvent());

        UserFavourites.registerListener(this);
        // Starts the timer only when the event qualifies; see startScoreboardRefreshTimer.
        startScoreboardRefreshTimer();
    }

    @Override
    public void onStartEnter(boolean instantly) {
        super.onStartEnter(instantly);

        // While the enter animation runs, updates are queued; onEndEnter clears the flag and
        // drains the queue.
        mAnimationFlag = true;
        checkUpdateFlag();
    }

    @Override
    public void onEndEnter() {
        super.onEndEnter();

        mAnimationFlag = false;
        checkUpdateFlag();
    }

    @Override
    public void onStartExit(NavigableFragment previousFragment) {
        super.onStartExit(previousFragment);

        // Only sets the flag; the gate itself is recomputed at the next checkUpdateFlag call.
        mAnimationFlag = true;
    }

    @Override
    public void onUncover() {
        super.onUncover();

        // Becoming visible again ends the animation phase and lets queued updates run.
        mAnimationFlag = false;
        checkUpdateFlag();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is cleared and the queue emptied before checkUpdateFlag, so nothing is posted.
        // Removing all handler callbacks then drops pending posts such as updateEmptyView and
        // statistics notifications.
        mResumedFlag = false;
        mUpdateTasks.clear();
        checkUpdateFlag();
        mHandler.removeCallbacksAndMessages(null);

        mPagerAdapter.notifyFragmentPause();

        Authorize.instance().removeLoginListener(this);
        mHomeActivity.removeSliderScrollListener(sliderGameScrollListener);
        mStatistics.onPause();
        UserFavourites.unregisterListener(this);
        // Each registration made in onResume is undone here, and the timer is cancelled.
        stopScoreboardRefreshTimer();
    }

    @Override
    public void onStop() {
        super.onStop();

        mApplication.getEventBus().unregister(videoEventListener);

        // Clears the slider header so no stale scoreboard stays in the slider after the screen
        // stops.
        sliderGameUpdater.updateHeader(null);
        mHomeActivity.updateSliderVisibility(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Mirrors the registrations in onCreateView; the listeners belong to views that are being
        // destroyed.
        mPagerInfoProvider.removeListener(viewHolder.mPagerIndicator.MAP_LISTENER);
        mPagerInfoProvider.removeListener(mScoreboardController);
        mPagerInfoProvider.removeListener(mPagerSupervisor);
        mPagerInfoProvider.removeListener(mPagerAdapter);

        viewHolder.cascadeSlideLayout.setOnSlideListener(null);
        mPagerSupervisor.removeEventPagerChangeListener(mScoreboardController);
        mPagerSupervisor.removeEventPagerChangeListener(mPagerAdapter.mChangesListener);
        mPagerSupervisor.removeEventPagerChangeListener(viewHolder.mPagerIndicator.mPagerChangeListener);

        mScoreboardBackground.onDestroy();

        // Destroys the view of every page type, not just the available ones. Every EventPage.Type
        // value must therefore have an entry in the provider's map.
        for (EventPage.Type type : EventPage.Type.values()) {
            mPagerInfoProvider.getMap().get(type).getPage().destroyView();
        }

        eventDataAdapter.onDestroy();
        // Dropped so the next view starts without a strategy and updateScoreboardStrategy creates
        // a fresh one.
        mSportScoreboardStrategy = null;
    }

    @Override
    public void onEndContentLoad(Info info, PeriodicalDataLoadTask.RequestResult resultState) {
        // Connection errors, technical errors and NONE leave the current UI untouched. Any other
        // result re-reads the event, applies it and posts the empty-view swap, which runs after
        // this message. It then hands off to the superclass and reports the event to getRTC.
        if (isAdded()) {
            switch (resultState) {
                case CONNECTION_ERROR:
                case TECHNICAL_ERROR:
                case NONE:
                    break;
                default:
                    mEvent = eventDataAdapter.getCurrentEvent();
                    updateEvent();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateEmptyView();
                        }
                    });
                    super.onEndContentLoad(info, resultState);
                    mApplication.getRTC().onEventFragmentEndContentLoad(mEvent);
                    break;
            }
        }
    }

    private void checkUpdateFlag() {
        // Updates are allowed only while resumed, not animating, with the pager idle and the
        // fragment reported as resumed. When allowed, every queued task is posted from the head,
        // so a task added last with addFirst runs first.
        mUpdateFlag = mResumedFlag && !mAnimationFlag && mScrollState == ViewPager.SCROLL_STATE_IDLE && isResumed();
        if (mUpdateFlag) {
            while(!mUpdateTasks.isEmpty()) mHandler.post(mUpdateTasks.poll());
        }
    }

    private void updateEmptyView() {
        viewHolder.emptyProgress.setVisibility(View.GONE);
        viewHolder.emptyMessageContainer.setVisibility(View.VISIBLE);
    }

    private void updateEvent() {
        if (mUpdateFlag) {
            // When updates are allowed, any queued copy is removed and the task runs
            // synchronously. Otherwise it is queued once at the front, so repeated calls collapse
            // into one run.
            if (mUpdateTasks.contains(mUpdateEventTask)) mUpdateTasks.remove(mUpdateEventTask);
            mUpdateEventTask.run();
        } else if (!mUpdateTasks.contains(mUpdateEventTask)) mUpdateTasks.addFirst(mUpdateEventTask);
    }

    private void updateScoreboardStrategy(Event e) {
        // A new strategy is created each call but kept only when the stored one is null or of a
        // different class. The existing instance, and the views it built, survive same-sport
        // updates.
        SportScoreboardStrategy strategy = SportScoreboardStrategy.createInstance(e);
        if (mSportScoreboardStrategy == null) {
            mSportScoreboardStrategy = strategy;
        } else if (!strategy.getClass().equals(mSportScoreboardStrategy.getClass())) {
            mSportScoreboardStrategy = strategy;
        }
        /**
         * An event without a scoreboard gets a default one.
         */
        Scoreboard scoreboard = e.getScoreboard();
        if (scoreboard == null) {
            scoreboard = Scoreboard.createDefaultScoreboard(mContext, e);
        }
        mDefaultScoreboard = scoreboard;

        mSportScoreboardStrategy.parseScoreboard(mHomeActivity, mDefaultScoreboard);
    }

    private void updateScoreboardBackground(Event e) {
        mScoreboardBackground.update(e);
        // Uses the current page's overlay type without the mini-scoreboard variant, matching
        // updateScoreboardOverlayAlpha.
        mScoreboardBackground.setOverlayAlpha(mPagerInfoProvider.getPageByType(mPagerAdapter.getCurrentType()).getOverlayType(false).alpha);
    }

    private void updateMiniScoreboard(Event e) {
        View miniContent = viewHolder.miniScoreboardContainer.getChildAt(0);
        // The strategy may reuse the existing child. The container is emptied and refilled only
        // when a different view comes back.
        View miniScoreboardView = mSportScoreboardStrategy.getView(mHomeActivity, miniContent, mDefaultScoreboard, SportScoreboardStrategy.ScoreboardForm.MINI, mScoreboardBackground.getScoreboardColor());
        if (miniContent != miniScoreboardView) {
            viewHolder.miniScoreboardContainer.removeAllViews();
            viewHolder.miniScoreboardContainer.addView(miniScoreboardView);
        }

        Scoreboard scoreboard = e.getScoreboard();
        int surfaceType = 0; // zero surface type serves as a default value
        // The surface type is read only when the scoreboard marks that field visible; otherwise
        // the default 0 is passed.
        if (scoreboard != null && scoreboard.getVisibleFields().contains("score_board.surface_type")) {
            surfaceType = scoreboard.getSurfaceType();
        }
        Sports sport = Sports.getSportByID(e.getSportId());
        // Only live tennis takes a surface-dependent colour; everything else uses the fixed mini
        // scoreboard colour.
        if (sport == Sports.Tennis && e.isLive()) {
            viewHolder.miniScoreboardContainer.setBackgroundColor(ScoreboardBackgroundProvider.getBackgroundColorForTennis(surfaceType));
        } else {
            viewHolder.miniScoreboardContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.event_details_mini_scoreboard));
        }
    }

    private void updateMicroScoreboard(Event e) {
        View microContent = viewHolder.microScoreboard.getChildAt(0);
        // Same reuse rule as the mini scoreboard, but the new view fills the micro container in
        // both directions.
        View microScoreboardView = mSportScoreboardStrategy.getView(mHomeActivity, microContent, mDefaultScoreboard, SportScoreboardStrategy.ScoreboardForm.MICRO, mScoreboardBackground.getScoreboardColor());
        if (microContent != microScoreboardView) {
            viewHolder.microScoreboard.removeAllViews();
            viewHolder.microScoreboard.addView(microScoreboardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private boolean isShowSliderGameScoreboard(Event e) {
        // The slider header needs a live event that has its own scoreboard; the generated default
        // does not count.
        return e != null && e.isLive() && e.getScoreboard() != null;
    }

    private boolean isEventEmpty(Event e) {
        // Null, id-only and sport-less events are all treated as not loaded.
        return e == null || e.containsEventIdOnly() || e.getSportId() == null;
    }

    /**
     * Shows the empty view over the content, darkens the back area and stops any playing video.
     */
    private void applyEmptyState() {
        viewHolder.emptyView.setVisibility(View.VISIBLE);
        viewHolder.backViewsLayout.setBackgroundColor(mCloseStateBgkColor);
        ((LiveVideoPage) mPagerInfoProvider.getPageByType(EventPage.Type.LIVE_VIDEO)).offVideo();
    }

    private void applyFinishedState() {
        // Children are expanded before collapsing is disabled, so nothing is left stuck collapsed.
        // Tabs and list are then hidden, the empty header text changes, video stops and overscroll
        // stretching is recomputed.
        if (viewHolder.cascadeSlideLayout.isAnyOfChildViewCollapsed()) {
            viewHolder.cascadeSlideLayout.expandAllChildViews();
        }
        viewHolder.cascadeSlideLayout.setCollapsingEnabled(false);
        mMarketGroupsController.hideMarketGroupTabs();
        getListView().setVisibility(View.GONE);
        mListViewWrapper.setEmptyHeaderTitle(getString(R.string.event_message_empty));
        ((LiveVideoPage) mPagerInfoProvider.getPageByType(EventPage.Type.LIVE_VIDEO)).offVideo();
        updateContentScrollProperties();
    }

    private void applyOpenState() {
        // Reverses the empty and finished states: pager, scoreboards and indicator become visible
        // and collapsing is enabled again.
        viewHolder.viewPager.setVisibility(View.VISIBLE);
        viewHolder.cascadeSlideLayout.setCollapsingEnabled(true);
        mMarketGroupsController.showMarketGroupTabs();
        viewHolder.microScoreboard.setVisibility(View.VISIBLE);
        viewHolder.miniScoreboardContainer.setVisibility(View.VISIBLE);
        viewHolder.regularToMiniScoreboardView.setVisibility(View.VISIBLE);
        viewHolder.mPagerIndicator.setVisibility(View.VISIBLE);
        viewHolder.emptyView.setVisibility(View.GONE);
        updateContentScrollProperties();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int tempPos = position;

        if (mPagerInfoProvider.getPageCount() > 1){
            tempPos = tempPos % mPagerInfoProvider.getPageCount();
        }
        if ((positionOffsetPixels == 0) || (positionOffsetPixels == mPageOffsetX)) {
            mPageOffsetX = positionOffsetPixels;
            return;
        }

        int posLeft;
        int posRight;
        boolean toRight;

        switch(mScrollState) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                // For example, with 3 pages, position 4 and offset growing from 100 to 150 pixels,
                // tempPos is 1, toRight is true, posLeft is 2 and posRight is 1.
                toRight = mPageOffsetX < positionOffsetPixels;
                posLeft = tempPos + (toRight?1:0);
                posRight = tempPos + (toRight?0:1);

                if (mPagerInfoProvider.getPageCount() > 0){
                    posLeft = posLeft % mPagerInfoProvider.getPageCount();
                    posRight = posRight % mPagerInfoProvider.getPageCount();
                }
                break;
            default:
                toRight = mPageOffsetX < positionOffsetPixels;
                // While settling, the selected page is one end and its neighbour against the
                // scroll direction is the other; with 3 pages, index 5 and toRight false give 2
                // and 0.
                posLeft = mNativePageIndex;
                posRight = mNativePageIndex + (toRight?-1:1);
                if (mPagerInfoProvider.getPageCount() > 0){
                    posLeft = posLeft % mPagerInfoProvider.getPageCount();
                    posRight = posRight % mPagerInfoProvider.getPageCount();
                }
        }
        // Stored before blending so the next callback compares against this offset.
        mPageOffsetX = positionOffsetPixels;
        updateListViewPosition(positionOffset, posRight, posLeft, toRight);
        setScoreboardsBlackOverlay(positionOffset, posRight, posLeft, toRight);
    }

    private void setScoreboardsBlackOverlay(float positionOffset, int leftPageIndex, int rightPageIndex, boolean toRight) {
        // The background overlay blends the full scoreboard overlay types. Content alpha equals it
        // for live events and otherwise blends the mini-scoreboard variants. The adapter receives
        // the background alpha and one minus the content alpha.
        float backgroundOverlayAlpha = calculateOffset(positionOffset, leftPageIndex, rightPageIndex, toRight, false);
        float contentOverlayAlpha =  mEvent.isLive()
                ? backgroundOverlayAlpha
                : calculateOffset(positionOffset, leftPageIndex, rightPageIndex, toRight, true);
        mScoreboardBackground.setOverlayAlpha(backgroundOverlayAlpha);
        mPagerAdapter.notifyScoreboardsOverlayAlphaChange(backgroundOverlayAlpha, 1f - contentOverlayAlpha);
    }

    /**
     * Interpolates linearly between the two pages' alphas, normalises against the smaller one and
     * eases with the decelerate curve, capped at 1. For example, 0 and 0.5 with toRight and offset
     * 0.5 give progress 0.25 and delta 0.5, so about 0.905 is returned. Equal types return their
     * alpha directly.
     */
    private float calculateOffset(float positionOffset, int leftPageIndex, int rightPageIndex, boolean toRight, boolean withMiniScoreboard) {
        ScoreboardOverlayType leftPageOverlay = mPagerAdapter.getOverlayPagesType(leftPageIndex, withMiniScoreboard);
        ScoreboardOverlayType rightPageOverlay = mPagerAdapter.getOverlayPagesType(rightPageIndex, withMiniScoreboard);

        float offset1 = leftPageOverlay.alpha;
        float offset2 = rightPageOverlay.alpha;

        if (rightPageOverlay != leftPageOverlay) {
            float progress = ((toRight ? positionOffset : (1 - positionOffset)) * (offset2 - offset1)) + offset1;
            float min = Math.min(offset1, offset2);
            float delta =  (progress - min) / Math.abs(offset1 - offset2);
            return Math.min(decelerateInterpolator.getInterpolation(delta) + min, 1f);
        } else {
            return offset2;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Records the raw position. A collapsed regular-to-mini child is expanded without
        // animation, and the slider, overlay, list position and stretching are then recomputed for
        // the new page.
        mNativePageIndex = position;
        if (viewHolder.cascadeSlideLayout.getChildViewSlideState(viewHolder.regularToMiniScoreboardView) == SlideState.COLLAPSED) {
            viewHolder.cascadeSlideLayout.expandAllChildViewsWithoutAnimation();
        }
        updateSliderVisibility();
        updateScoreboardOverlayAlpha();
        updateListViewPosition();
        updateContentScrollProperties();

        int position1 = position;
        if (mPagerInfoProvider.getPageCount() > 1) {
            position1 = position1 % mPagerInfoProvider.getPageCount();
        }

        // The index is reduced modulo the page count, when there is more than one page, before it
        // is used on the wrapper array, whose length is that count.
        boolean isExpanded = mPagerInfoProvider.getPageWrappers()[position1].getPage().isExpanded();
        mHomeActivity.getBNBController().onFragmentPageChanged(isExpanded);
    }

    /**
     * The live and match statistics pages are fellows: an expansion change on one is forwarded to
     * the other if its view exists. Only the selected page reports to getBNBController. Nothing
     * happens once mHomeActivity is null.
     */
    public void onPageStateChanged(@NonNull EventPage.Type type, boolean isSelected, boolean isExpanded) {
        if (mHomeActivity != null) {
            EventPage.Type fellowType = null;
            switch (type) {
                case LIVE_STATISTIC:
                    fellowType = EventPage.Type.MATCH_STATISTIC;
                    break;
                case MATCH_STATISTIC:
                    fellowType = EventPage.Type.LIVE_STATISTIC;
                    break;
            }
            if (fellowType != null) {
                StatisticPage fellowPage = (StatisticPage) mPagerInfoProvider.getPageByType(fellowType);
                if (fellowPage.isViewInitialized()) {
                    fellowPage.onStatisticsPageStateChanged(isExpanded);
                }
            }
            if (isSelected) {
                mHomeActivity.getBNBController().onFragmentPageChanged(isExpanded);
            }
        }
    }

    private void updateScoreboardOverlayAlpha() {
        // The idle state uses the current page's full overlay alpha and leaves content opacity at
        // 1.
        float alpha = mPagerInfoProvider.getPageByType(mPagerAdapter.getCurrentType()).getOverlayType(false).alpha;
        mScoreboardBackground.setOverlayAlpha(alpha);
        mPagerAdapter.notifyScoreboardsOverlayAlphaChange(alpha, 1f);
    }

    private void updateContentScrollProperties() {
        // Overscroll stretches the views everywhere except on the live video page while the pager
        // is shown.
        viewHolder.cascadeSlideLayout.setStretchViewsOnOverScroll(
                mPagerAdapter.getCurrentType() != EventPage.Type.LIVE_VIDEO || viewHolder.viewPager.getVisibility() == View.GONE
        );
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Returning to idle can reopen the update gate and drain queued tasks. The list is
        // repositioned on every state change.
        mScrollState = state;
        checkUpdateFlag();
        updateListViewPosition();
    }

    private void updateListViewPosition() {
        // A hidden pager removes the regular scoreboard's extra height. An idle pager applies the
        // current page's minimum content height, tells the pages, and allows the pager container
        // to come to front. During a scroll nothing is done here.
        if (viewHolder.viewPager.getVisibility() == View.GONE) {
            applyRegularScoreboardHeightChange(0);
        } else if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            int height = mPagerInfoProvider.getPageByType(mPagerAdapter.getCurrentType()).getMinimumContentHeight(mContext);
            applyRegularScoreboardHeightChange(height);
            mPagerAdapter.notifyListPositionChange(height);

            mViewPagerScrollRequireBringToFront = true;
            updateViewPagerContainerZOrder();
        }
    }

    private void updateListViewPosition(float ratio, int leftPageIndex, int rightPageIndex, boolean toRight) {
        updateListViewPosition();
        // Reapplies the idle layout first. While scrolling, the list height then moves between the
        // two pages' minimum heights. For example, from 200 to 400 at ratio 0.5 toRight gives
        // 200+200*0.905, truncated to 381; shrinking from 400 to 200 uses the accelerate curve and
        // also gives 381.
        boolean isCurrentPageExpanded = mPagerAdapter.isPageExpanded(leftPageIndex);
        boolean isNextPageExpanded = mPagerAdapter.isPageExpanded(rightPageIndex);

        if (mScrollState != ViewPager.SCROLL_STATE_IDLE) {

            // When neither page is expanded the pager no longer needs to cover the cascade layout,
            // so it is sent back.
            if (!isCurrentPageExpanded && !isNextPageExpanded) {
                mViewPagerScrollRequireBringToFront = false;
                updateViewPagerContainerZOrder();
            }

            int currentPageHeight = mPagerAdapter.getPageMinContentHeight(mContext, leftPageIndex);
            int newPageHeight = mPagerAdapter.getPageMinContentHeight(mContext, rightPageIndex);

            if (newPageHeight != currentPageHeight) {
                int listPosition;
                if (newPageHeight > currentPageHeight) { // Expanding
                    if (toRight) {
                        listPosition = (int) (currentPageHeight + (newPageHeight - currentPageHeight) * decelerateInterpolator.getInterpolation(ratio));
                    } else {
                        listPosition = (int) (currentPageHeight + (newPageHeight - currentPageHeight) * decelerateInterpolator.getInterpolation(1.0f - ratio));
                    }
                    applyRegularScoreboardHeightChange(listPosition);
                } else { // Collapsing
                    if (toRight) {
                        listPosition = (int) (currentPageHeight + (newPageHeight - currentPageHeight) * accelerateInterpolator.getInterpolation(ratio));
                    } else {
                        listPosition = (int) (currentPageHeight + (newPageHeight - currentPageHeight) * accelerateInterpolator.getInterpolation(1.0f - ratio));
                    }
                    applyRegularScoreboardHeightChange(listPosition);
                }

                // When either page is the video page, the pages are told an end height, never the
                // interpolated one.
                if ((mPagerAdapter.getPageTypeByPosition(rightPageIndex) != EventPage.Type.LIVE_VIDEO)
                        && (mPagerAdapter.getPageTypeByPosition(leftPageIndex) != EventPage.Type.LIVE_VIDEO)
                        ) {
                    mPagerAdapter.notifyListPositionChange(listPosition);
                } else {
                    mPagerAdapter.notifyListPositionChange(toRight ? currentPageHeight : newPageHeight);
                }
            } else {
                // Equal heights need no interpolation, so the pages get that height directly.
                mPagerAdapter.notifyListPositionChange(newPageHeight);
            }
        }
    }

    private void applyRegularScoreboardHeightChange(int regularScoreboardHeight) {
        // The extra height of the regular-to-mini child is the regular height minus the mini
        // container height: 300 and 60 give 240, and 0 gives minus the mini height.
        int regularToMiniScroboardViewHeight = regularScoreboardHeight - viewHolder.miniScoreboardContainer.getHeight();
        viewHolder.cascadeSlideLayout.setHeightAdditionForChild(viewHolder.regularToMiniScoreboardView, regularToMiniScroboardViewHeight);
    }

    private void updateViewPagerContainerZOrder() {
        // The pager goes in front for full-screen video, or when the regular scoreboard is fully
        // expanded and the idle state allowed it. Otherwise the cascade layout goes in front, and
        // each swap requests a new layout.
        boolean viewPagerContainerShouldBeOnFront = mIsFullScreenVideo || (mIsRegScoreboardExpanded && mViewPagerScrollRequireBringToFront);

        if (viewPagerContainerShouldBeOnFront && !mIsViewPagerContainerOnFront) {
            viewHolder.viewPagerContainer.bringToFront();
            viewHolder.viewPagerContainer.requestLayout();
            mIsViewPagerContainerOnFront = true;
        } else if (!viewPagerContainerShouldBeOnFront && mIsViewPagerContainerOnFront) {
            viewHolder.cascadeSlideLayout.bringToFront();
            viewHolder.cascadeSlideLayout.requestLayout();
            mIsViewPagerContainerOnFront = false;
        }
    }

    @Override
    public void receiveLoginFailMessage() { /*do nothing*/ }

    @Override
    public void receiveLogoutMessage() {
        // Runs on the main handler after the current message, and is dropped if onPause clears the
        // handler first.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPagerAdapter.notifyLogout();
                updateEvent();
            }
        });
    }

    @Override
    public void receiveLoginMessage() { /*do nothing*/ }

    private void handleVideoFullScreenMode(VideoEvent.Type state) {
        // Full screen removes the pager container's top margin and disables swiping; leaving full
        // screen restores the navigation-panel margin and swiping. Any other type only clears the
        // full-screen flag before z-order and slider visibility are refreshed.
        if (state == VideoEvent.Type.VIDEO_FULL_SCREEN_ON) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) viewHolder.viewPagerContainer.getLayoutParams();
            lp.topMargin = 0;
            viewHolder.viewPagerContainer.requestLayout();
            viewHolder.viewPager.setSwipeEnable(false);
        } else if (state == VideoEvent.Type.VIDEO_FULL_SCREEN_OFF) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) viewHolder.viewPagerContainer.getLayoutParams();
            lp.topMargin = mResources.getDimensionPixelOffset(R.dimen.event_details_navigation_panel);
            viewHolder.viewPagerContainer.requestLayout();
            viewHolder.viewPager.setSwipeEnable(true);
        }
        mIsFullScreenVideo = state == VideoEvent.Type.VIDEO_FULL_SCREEN_ON;
        updateViewPagerContainerZOrder();
        mHomeActivity.updateSliderVisibility();
    }

    private void tryPlayVideoAutomatically() {
        // Runs on every open-state update. The video page gets the first breadcrumb's description,
        // and when that description asks for automatic start the pager switches to video and
        // playback begins.
        if (mEvent.isVideoAvailable()) {
            ContentDescEventDetail description = (ContentDescEventDetail) mBreadCrumbData[0];
            LiveVideoPage videoPage = (LiveVideoPage) mPagerInfoProvider.getPageByType(EventPage.Type.LIVE_VIDEO);
            videoPage.setContentDescEventDetail(description);
            if (LiveVideoPage.isStartVideoAutomatically(mEvent, description)) {
                mPagerAdapter.setCurrentItem(videoPage.getType());
                videoPage.startPlayingVideoAutomatically(mEvent);
            }
        }
    }

    private void offVideo() {
        // Only the video page has playback to stop; on other pages this does nothing.
        if (mPagerAdapter.getCurrentType().equals(EventPage.Type.LIVE_VIDEO)) {
            ((LiveVideoPage) mPagerInfoProvider.getPageByType(mPagerAdapter.getCurrentType())).offVideo();
        }
    }

    @Override
    public void onMarketGroupChanged(GameGroup selectedMarketGroup) {
        // Clears the list tag, switches the adapter to the chosen group, then moves the selection
        // to the first item after the header.
        getListView().setTag(null);
        eventDataAdapter.setDisplayedMarketGroupId(selectedMarketGroup.getGroupID());
        getListView().setSelectionAfterHeaderView();
    }

    public void updateSliderVisibility() {
        // Safe to call after detach: without an activity it does nothing.
        if (mHomeActivity != null) mHomeActivity.updateSliderVisibility();
    }

    @Override
    public void onFavouritesListChanged() {
        // A changed favourites list re-applies the event so the views reflect it.
        updateEvent();
    }

    @Override
    public void onFavoriteAddingRequestFinished(Favourite favourite, boolean success) { /*do nothing*/ }

    @Override
    public void onFavoriteRemovingRequestFinished(Favourite favourite, boolean success) { /*do nothing*/ }

    public Event getEvent() {
        return mEvent;
    }

    /**
     * Looks up each view once. The empty-view parts are searched inside emptyView, so that layout
     * must contain them.
     */
    public static class ViewHolder {

        public final View rootView;

        public final View headerContainer;
        public final ViewGroup backViewsLayout;
        public final FontIconTextView backArrow;
        public final TextView backText;

        public final ExtendedFrameLayout mainContainer;
        public final ViewGroup miniScoreboardContainer;
        public final RelativeLayout microScoreboard;
        public final View regularToMiniScoreboardView;
        public final ListView listView;
        public final View listViewEmpty;
        public final EventDetailsPagerIndicator mPagerIndicator;
        public final EventFragmentViewPager viewPager;
        public final CascadeSlideLayout cascadeSlideLayout;
        public final View viewPagerContainer;
        public final ViewGroup scoreboardBackground;

        private final View emptyView;
        private final View emptyMessageContainer;
        private final TextView emptyMessage;
        private final View emptyBackContainer;
        private final TextView emptyBack;
        private final TextView emptyIcon;
        private final View emptyProgress;

        public ViewHolder(View fragmentView) {
            rootView = fragmentView;

            headerContainer          = fragmentView.findViewById(R.id.event_details_header_layout);
            backViewsLayout          = (ViewGroup) fragmentView.findViewById(R.id.event_details_back_views_layout);
            backArrow                = (FontIconTextView) fragmentView.findViewById(R.id.event_details_back_arrow);
            backText                 = (TextView) fragmentView.findViewById(R.id.event_details_back_text);

            mainContainer            = (ExtendedFrameLayout) fragmentView.findViewById(R.id.event_details_main_container);
            miniScoreboardContainer  = (ViewGroup) fragmentView.findViewById(R.id.event_details_mini_scoreboard_container);
            microScoreboard          = (RelativeLayout) fragmentView.findViewById(R.id.scoreboard_micro);
            regularToMiniScoreboardView = fragmentView.findViewById(R.id.event_details_reg_to_mini_scoreboard_view);
            listView                 = (ListView) fragmentView.findViewById(android.R.id.list);
            listViewEmpty            = fragmentView.findViewById(android.R.id.empty);
            mPagerIndicator          = (EventDetailsPagerIndicator) fragmentView.findViewById(R.id.event_details_pager_indicator);
            viewPager                = (EventFragmentViewPager) fragmentView.findViewById(R.id.event_details_view_pager);
            cascadeSlideLayout       = (CascadeSlideLayout) fragmentView.findViewById(R.id.event_details_cascade_slide_layout);
            viewPagerContainer       = fragmentView.findViewById(R.id.event_details_viewpager_container);
            scoreboardBackground     = (ViewGroup) fragmentView.findViewById(R.id.scoreboard_background_container);

            emptyView                = fragmentView.findViewById(R.id.event_empty_view);
            emptyMessageContainer    = emptyView.findViewById(R.id.info_message_area);
            emptyMessage             = (TextView)  emptyView.findViewById(R.id.info_message);
            emptyBackContainer       = emptyView.findViewById(R.id.event_details_empty_back_container);
            emptyBack                = (TextView) emptyView.findViewById(R.id.event_details_empty_back_arrow);
            emptyIcon                = (TextView) emptyView.findViewById(R.id.info_symbol);
            emptyProgress            = emptyView.findViewById(R.id.event_empty_progress);
        }

    }

    /**
     * The header view is handed back to the strategy each time so it can be reused. A null header
     * clears the slider's header.
     */
    private class SliderGameUpdater {
        private View header;

        public void updateHeader(Event e) {
            if (isShowSliderGameScoreboard(e)) {
                header = mSportScoreboardStrategy.getView(mHomeActivity, header, mDefaultScoreboard, SportScoreboardStrategy.ScoreboardForm.MICRO, mScoreboardBackground.getScoreboardColor());
                header.setBackgroundColor(ContextCompat.getColor(mContext, R.color.event_details_scoreboard_micro_background));
                // Fixes the header at 35 dp, converted to pixels for the layout params.
                header.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, UiHelper.getPixelForDp(mContext, 35)));
            } else {
                header = null;
            }
            mHomeActivity.updateSliderHeader(header);
        }
    }

    /**
     * Runs at most one statistics load at a time and caches its result. It owns the running-ball
     * controller, which survives pauses and is retried on later updates.
     */
    private class EventStatistics {
        private AsyncTask mStatisticsTask;
        private EventDetailsStatisticsData mStatisticsData;
        private RunningBallController mRunningBallController;

        void onPause() {
            if (mStatisticsTask != null) {
                // Cancels with interruption and drops the reference, so the next update may start
                // a new load; the running-ball controller is disconnected but kept.
                mStatisticsTask.cancel(true);
                mStatisticsTask = null;
            }

            if (mRunningBallController != null) {
                mRunningBallController.disconnect();
            }
        }

        void update(@NonNull Event e) {
            // Only football events, or events with no sport id, load statistics. Running ball also
            // needs a scoreboard that offers it and an event that has started.
            if (e.getSportId() == null || e.getSportId().longValue() == Sports.Football.id) {
                Scoreboard scoreboard = e.getScoreboard();
                boolean showRunningBall = scoreboard != null
                        && scoreboard.isRunningBallAvailable()
                        && e.isStarted();

                boolean showLeagueStatistic = e.isLeagueStatisticAvailable();
                boolean showEventStatistic = e.isStatisticAvailable();

                if (showLeagueStatistic || showEventStatistic || showRunningBall) {
                    if (showRunningBall) {
                        // The controller is built once, wired to the live statistics page; later
                        // updates only retry its connection.
                        if (mRunningBallController == null) {
                            EventPage page = mPagerInfoProvider.getPageByType(EventPage.Type.LIVE_STATISTIC);
                            mRunningBallController = new RunningBallController(((LiveStatisticPage) page).getRunningBallListener());
                        } else {
                            mRunningBallController.retry();
                        }
                    }

                    // Requests only parts missing from the cache. For example, cached league
                    // statistics without event statistics lead to a load of event statistics
                    // alone. Running ball data is reloaded whenever the controller lacks
                    // connection data.
                    final boolean loadRunningBallData = showRunningBall && (mStatisticsData == null || !mRunningBallController.hasConnectionData());
                    final boolean loadLeagueStatistic = showLeagueStatistic && (mStatisticsData == null || mStatisticsData.mLeagueStatistic == null);
                    final boolean loadEventStatistic = showEventStatistic && (mStatisticsData == null || mStatisticsData.mEventsStatistic == null);

                    if (loadRunningBallData || loadLeagueStatistic || loadEventStatistic) {
                        // A running task is never duplicated; a new one starts only when none
                        // exists or the last one finished.
                        if (mStatisticsTask == null || mStatisticsTask.getStatus() == AsyncTask.Status.FINISHED) {
                            // Copied into locals so the background thread reads fixed ids, not the
                            // event object.
                            final long eventID = e.getId();
                            final long leagueId = e.getLeagueId();
                            mStatisticsTask = new AsyncTask<Object, Void, EventDetailsStatisticsData>() {
                                @Override
                                protected EventDetailsStatisticsData doInBackground(Object... params) {
                                    EventDetailsStatisticsData data;
                                    try {
                                        // Any exception yields null and cancels the task, so
                                        // AsyncTask calls onCancelled instead of onPostExecute.
                                        data = PosManager.instance().getEventDetailsStatisticData(eventID, leagueId, loadEventStatistic, loadLeagueStatistic, loadRunningBallData);
                                    } catch (Exception e) {
                                        data = null;
                                        cancel(true);
                                    }

                                    return data;
                                }

                                @Override
                                protected void onPostExecute(EventDetailsStatisticsData data) {
                                    if (data != null) {
                                        // A successful result replaces the whole cache. The
                                        // controller connects when the result carries connection
                                        // data.
                                        mStatisticsData = data;

                                        if (mRunningBallController != null && data.mRBConnectionData != null) {
                                            mRunningBallController.connect(data.mRBConnectionData);
                                        }

                                        Runnable notifyPagerAdapterTask = new Runnable() {
                                            @Override
                                            public void run() {
                                                mPagerAdapter.notifyStatisticsDataLoaded(mStatisticsData);
                                            }
                                        };

                                        // Pages are notified through the handler while updates are
                                        // allowed; otherwise the notification is queued at the
                                        // front.
                                        if (mUpdateFlag) mHandler.post(notifyPagerAdapterTask);
                                        else mUpdateTasks.addFirst(notifyPagerAdapterTask);
                                    }
                                }
                            }.execute();
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps one wrapper per page type in an EnumMap for the fragment's lifetime. update rebuilds,
     * in enum order, the parallel arrays of available types, scoreboard forms and wrappers, then
     * notifies every listener.
     */
    public final class PagerInfoProvider {

        private final EnumMap<EventPage.Type, EventPageWrapper> PAGES = new EnumMap<>(EventPage.Type.class);

        private final List<PagerMapChangeListener> mPagerChangeListeners;

        /**
         * Stays null until the first update, unlike the two arrays below, which start empty.
         */
        private EventPageWrapper[] mPageWrappers;

        private int mCount;
        private EventPage.Type[] mPageTypes;
        private SportScoreboardStrategy.ScoreboardForm[] mScoreboardForms;

        PagerInfoProvider() {
            PAGES.put(EventPage.Type.SCOREBOARD, new EventPageWrapper(new ScoreboardPage(), SportScoreboardStrategy.ScoreboardForm.REGULAR, true));
            PAGES.put(EventPage.Type.LIVE_STATISTIC, new EventPageWrapper(new LiveStatisticPage(), SportScoreboardStrategy.ScoreboardForm.MICRO, false));
            PAGES.put(EventPage.Type.MATCH_STATISTIC, new EventPageWrapper(new MatchStatisticPage(), SportScoreboardStrategy.ScoreboardForm.MICRO, false));
            PAGES.put(EventPage.Type.LIVE_VIDEO, new EventPageWrapper(new LiveVideoPage(), SportScoreboardStrategy.ScoreboardForm.MICRO, false));

            // Starts with zero pages until update runs.
            mCount = 0;
            mPageTypes = new EventPage.Type[mCount];
            mScoreboardForms = new SportScoreboardStrategy.ScoreboardForm[mCount];

            mPagerChangeListeners = new ArrayList<>();
        }

        /**
         * For example, an event with video but no statistics yields SCOREBOARD and LIVE_VIDEO,
         * count 2. Newly available pages get their view created and unavailable ones have it
         * destroyed. The video page shows the NANO form while video plays, else MICRO.
         */
        private void update(@NonNull Event event, VideoEvent.Type videoState, @NonNull EventFragment fragment) {
            List<EventPage.Type> pageTypes = new ArrayList<>();
            List<SportScoreboardStrategy.ScoreboardForm> scoreboardFormList = new ArrayList<>();
            List<EventPageWrapper> pageWrappers = new ArrayList<>();

            for (EventPage.Type type : EventPage.Type.values()) {
                EventPageWrapper wrapper = PAGES.get(type);
                switch (type) {
                    case SCOREBOARD:
                        wrapper.setAvailable(true);
                        break;
                    case LIVE_STATISTIC:
                        wrapper.setAvailable(event.isLiveStatisticAvailable());
                        break;
                    case MATCH_STATISTIC:
                        wrapper.setAvailable(event.isMatchStatisticAvailable());
                        break;
                    case LIVE_VIDEO:
                        wrapper.setAvailable(event.isVideoAvailable());
                        wrapper.setScoreboardForm(videoState == VideoEvent.Type.VIDEO_START ? SportScoreboardStrategy.ScoreboardForm.NANO : SportScoreboardStrategy.ScoreboardForm.MICRO);
                        break;
                    default:
                        continue;
                }

                if (wrapper.isAvailable()) {
                    pageTypes.add(type);
                    scoreboardFormList.add(wrapper.getScoreboardForm());
                    pageWrappers.add(wrapper);

                    if (!wrapper.getPage().isViewInitialized()) {
                        wrapper.getPage().createView(fragment);
                    }
                } else {
                    wrapper.getPage().destroyView();
                }
            }

            mCount = pageTypes.size();
            mPageTypes = pageTypes.toArray(new EventPage.Type[mCount]);
            mScoreboardForms = scoreboardFormList.toArray(new SportScoreboardStrategy.ScoreboardForm[mCount]);
            mPageWrappers = pageWrappers.toArray(new EventPageWrapper[mCount]);

            for (PagerMapChangeListener listener : mPagerChangeListeners) {
                listener.onPageMapChanged(this);
            }
        }

        /**
         * A new listener receives the current map before it is stored; adding an already
         * registered listener does nothing and returns false.
         */
        public boolean addListener(@NonNull PagerMapChangeListener listener) {
            boolean result = false;
            if (!mPagerChangeListeners.contains(listener)) {
                listener.onPageMapChanged(this);
                result = mPagerChangeListeners.add(listener);
            }
            return result;
        }

        public boolean removeListener(@NonNull PagerMapChangeListener listener) {
            return mPagerChangeListeners.contains(listener) && mPagerChangeListeners.remove(listener);
        }

        public int getPageCount() {
            return mCount;
        }

        /**
         * Returns the internal array; update replaces it rather than changing it in place.
         */
        public EventPage.Type[] getPageTypes() {
            return mPageTypes;
        }

        public SportScoreboardStrategy.ScoreboardForm[] getScoreboardForms() {
            return mScoreboardForms;
        }

        public EventPageWrapper[] getPageWrappers() {
            return mPageWrappers;
        }

        /**
         * Works for every type, whether or not the page is currently available.
         */
        public EventPage getPageByType(EventPage.Type type) {
            return PAGES.get(type).getPage();
        }

        public EnumMap<EventPage.Type, EventPageWrapper> getMap() {
            return PAGES;
        }

    }

    public interface PagerMapChangeListener {
        void onPageMapChanged(@NonNull PagerInfoProvider provider);
    }

    @Override
    public Animator getEnterAnimation(float x, float y) {
        // Slides the view horizontally from x to its resting position.
        return ObjectAnimator.ofFloat(getView(), "translationX", x, 0);
    }

    @Override
    public Animator getExitAnimation() {
        // Slides the view right by its own width over the shared fragment animation duration.
        ObjectAnimator anim = ObjectAnimator.ofFloat(getView(), "translationX", 0, getView().getWidth());
        anim.setDuration(UiHelper.FRAGMENT_ANIMATION_DURATION);

        return anim;
    }

    public boolean isRegularScoreboardIdle() {
        // True only when the regular scoreboard is fully expanded and the scoreboard page is the
        // one shown.
        return mIsRegScoreboardExpanded && mPagerAdapter.getCurrentType() == EventPage.Type.SCOREBOARD;
    }

    public boolean isCurrentPageExpanded() {
        return mPagerInfoProvider.getPageByType(mPagerAdapter.getCurrentType()).isExpanded();
    }

    private void startScoreboardRefreshTimer() {
        //if event not have details
        if (mEvent.containsEventIdOnly() || mEvent.getSportId() == null || !BcaConfig.isBcaUpdatesAllowedForEvent(mEvent)) {
            return;
        }
        final int refreshInterval = mEvent.isLive() ? SCOREBOARD_REFRESH_INTERVAL_LIVE : SCOREBOARD_REFRESH_INTERVAL_MAIN;
        final int refreshIntervalFinal = refreshInterval;

        mScoreboardRefreshTimer = new Timer();
        int startDelay = refreshInterval;
        int timerDelay = refreshInterval;

        // The task runs on the timer thread and forwards each tick to the UI thread, where pages
        // refresh and the strategy advances its clock by one interval.
        mScoreboardRefreshTimer.schedule(new TimerTask() {
                                             @Override
                                             public void run() {
                                                 // Run on UI thread
                                                 if (mHomeActivity != null) {
                                                     mHomeActivity.runOnUiThread(new Runnable() {
                                                         @Override
                                                         public void run() {
                                                             mPagerAdapter.notifyTimerChanged();
                                                             if (null != mSportScoreboardStrategy) {
                                                                 mSportScoreboardStrategy.refreshTime(refreshIntervalFinal);
                                                             }
                                                         }
                                                     });
                                                 }

                                             }
                                         }
                , startDelay // initial delay
                , timerDelay // period
        );
    }

    private void stopScoreboardRefreshTimer() {
        if (mScoreboardRefreshTimer != null) {
            // Nulled after cancel because a cancelled Timer cannot schedule again; onResume builds
            // a new one.
            mScoreboardRefreshTimer.cancel();
            mScoreboardRefreshTimer = null;
        }
    }
}
