/*
 * Drives an expandable live-statistics page inside an event fragment. The page shows a
 * sport-specific LiveStatistic and, while the scoreboard reports the live feed as available, an
 * extra block of football shots/attacks line diagrams. RunningBallConnector updates that block
 * through the inner RunningBall listener. createView must run before updatePageViewContent, which
 * does nothing until the view holder exists; each update lazily creates the LiveStatistic, builds
 * or tears down the RunningBall block when availability flips, and turns swiping on or off.
 * Expand, collapse, selection and pager scroll callbacks keep mExpanded and isDragging in step and
 * decide when the slider game shows and when diagrams may animate.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.pos.EventDetailsStatisticsData;
import com.dalmenia.betdroid_lib.runningball.RunningBallConnector;
import com.dalmenia.betdroid_lib.runningball.mlu.FootballStatistic;
import com.dalmenia.betdroid_lib.runningball.mlu.Mlu;
import com.dalmenia.betdroid_lib.scoreboard.sports.SportScoreboardStrategy;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Participant;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.dalmenia.betdroid_lib.search.jackson.ParticipantInfo;
import com.dalmenia.betdroid_lib.ui.compat.Compat;
import com.dalmenia.betdroid_lib.ui.fragment.event.live_statistic.LiveStatistic;
import com.dalmenia.betdroid_lib.ui.view.FontIconTextView;
import com.dalmenia.betdroid_lib.ui.view.LineDiagram;
import com.dalmenia.betdroid_lib.ui.view.expandable.ExpandableLayout;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

public class LiveStatisticPage extends StatisticPage {
    private boolean mExpanded;
    private int mScoreboardColor = Color.TRANSPARENT;
    private PageViewHolder mViewHolder;
    private LiveStatistic mLiveStatistic;
    private RunningBall mRunningBall;
    private boolean mRunningBallAvailable = false;
    private boolean isDragging;

    @Override
    public Type getType() {
        return Type.LIVE_STATISTIC;
    }

    @Override
    public void createView(EventFragment eventFragment) {
        super.createView(eventFragment);

        // The base class stores the collapsed flag, so the expanded state is its inverse.
        mExpanded = !getCollapsedState();

        mViewHolder = new PageViewHolder(getView());
        mViewHolder.dragArrow.setText("\ue964");
        mViewHolder.container.setIsCollapsedOnStart(!mExpanded);
        mViewHolder.container.addExpandableListener(this);
        // The arrow's starting pose matches where onExpandingProgress leaves it: flipped and
        // raised by HANDLER_PADDING when expanded, flat and in place when collapsed.
        mViewHolder.dragArrow.setRotationAngle(mExpanded ? 180.0f : 0.0f);
        ViewHelper.setTranslationY(mViewHolder.dragArrow, mExpanded ? -HANDLER_PADDING : 0.0f);

        mViewHolder.tapZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewHolder.container.isCollapsed()) {
                    mViewHolder.container.expand();
                }
                else {
                    mViewHolder.container.collapse();
                }
            }
        });

        // TRANSPARENT means no scoreboard color has been recorded yet; otherwise the freshly
        // inflated backgrounds take the color from an earlier update.
        if (mScoreboardColor != Color.TRANSPARENT) {
            mViewHolder.dragBackground.setBackgroundColor(mScoreboardColor);
            mViewHolder.scoreboardBackground.setBackgroundColor(mScoreboardColor);
        }
    }

    @Override
    public void destroyView() {
        super.destroyView();
        // Resetting the color makes the next updatePageViewContent see a change and repaint the
        // new views.
        mScoreboardColor = Color.TRANSPARENT;
        try {
            if (mLiveStatistic != null) {
                mLiveStatistic.destroyView();
            }
            if (mRunningBall != null) {
                mRunningBall.destroyView();
            }
            // Clearing the flag makes the next update treat the feed as newly available and call
            // createView again on the kept RunningBall instance.
            mRunningBallAvailable = false;
        } catch (Exception ignored) {

        }
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public ScoreboardOverlayType getOverlayType(boolean forScoreboard) {
        return ScoreboardOverlayType.DARK;
    }

    /**
     * Does nothing until an event with a scoreboard arrives and createView has built the holder.
     * It then recolors on change, refreshes the LiveStatistic, and reconciles the RunningBall
     * block with the feed's availability. Finally it sets the cards' top margin and whether the
     * page can be swiped or tapped open.
     */
    @Override
    public void updatePageViewContent(@Nullable Event event, SportScoreboardStrategy scoreboardStrategy,
                                      @ColorInt int color) {
        if (event == null) {
            return;
        }

        Scoreboard scoreboard = event.getScoreboard();
        if ((scoreboard == null) || (mViewHolder == null)) {
            return;
        }

        if (mScoreboardColor != color) {
            mScoreboardColor = color;
            mViewHolder.dragBackground.setBackgroundColor(color);
            mViewHolder.scoreboardBackground.setBackgroundColor(color);
        }

        boolean runningBallAvailable = scoreboard.isRunningBallAvailable();
        // For a finished match the scoreboard flag is ignored, and the block stays only if the
        // connector ever connected, so a match that never delivered live data drops it.
        if (event.isFinished()) {
            runningBallAvailable = (mRunningBall != null) && mRunningBall.wasConnected;
        }

        if (mLiveStatistic == null) {
            // The instance is chosen by the sport of the first event seen and is kept for later
            // updates.
            mLiveStatistic = Sports.getSportByID(event.getSportId()).createLiveStatistic();
        }
        mLiveStatistic.update(mViewHolder.contentContainer, event, color);

        // Only transitions act. On false to true, the block is inflated and inserted at index 1 of
        // the content container. On true to false, it is destroyed, emptied, removed from the
        // container and dropped, so getRunningBallListener then returns null.
        if (mRunningBallAvailable != runningBallAvailable) {
            mRunningBallAvailable = runningBallAvailable;
            if (mRunningBallAvailable) {
                if (mRunningBall == null) {
                    mRunningBall = new RunningBall();
                }
                mRunningBall.createView(mViewHolder.contentContainer);
            }
            else {
                mRunningBall.destroyView();
                mRunningBall.mContainer.removeAllViews();
                mViewHolder.contentContainer.removeView(mRunningBall.mRoot);
                mRunningBall = null;
            }
        }

        ViewGroup cardsContainer = (ViewGroup) mViewHolder.container
                .findViewById(R.id.cards_and_more_container_horizontal);
        if (cardsContainer != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) cardsContainer.getLayoutParams();
            Resources resources = cardsContainer.getResources();
            // With the block shown, the cards sit a collapsed-page height down, below it; without
            // it they only get the normal top padding.
            int topMargin = resources.getDimensionPixelOffset(mRunningBallAvailable ?
                    R.dimen.event_details_page_collapsed_height : R.dimen.cards_and_more_top_padding);
            lp.topMargin = topMargin;
            cardsContainer.requestLayout();
        }

        if (mRunningBallAvailable) {
            mRunningBall.update(scoreboard);
        }
        else if(mRunningBall != null) {
            mRunningBall.getProgressView().setVisibility(View.GONE);
        }

        // Swiping, tapping and the drag handle need both the live feed and content from the
        // LiveStatistic; if either is missing the page is pinned collapsed.
        if (runningBallAvailable && mLiveStatistic.available()) {
            mViewHolder.container.setSwipeAvailable(true);
            mViewHolder.tapZone.setClickable(true);
            mViewHolder.dragContainer.setVisibility(View.VISIBLE);
        }
        else {
            mViewHolder.container.setIsCollapsedOnStart(true);
            mViewHolder.container.setSwipeAvailable(false);
            mViewHolder.tapZone.setClickable(false);
            mViewHolder.dragContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStatisticsDataLoaded(EventDetailsStatisticsData statisticsData) {

    }

    @Override
    public void onPageSelected() {
        super.onPageSelected();
        if (mLiveStatistic != null) {
            mLiveStatistic.onSelected();
        }
        if (mRunningBall != null) {
            mRunningBall.onSelected();
        }
    }

    @Override
    public void onPageDeselected() {
        super.onPageDeselected();
        if (mLiveStatistic != null) {
            mLiveStatistic.onDeselected();
        }
        if (mRunningBall != null) {
            mRunningBall.onDeselected();
        }
    }

    @Override
    public void onListOverScroll(int overScroll) {
        // List overscroll is passed to the layout as extra handle translation.
        mViewHolder.container.setHandlerAdditionalTranslationY(overScroll);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onListPositionChange(int position) {
        // The scoreboard background follows the list position so it scrolls with the content.
        ViewHelper.setTranslationY(mViewHolder.scoreboardBackground, position);
    }

    @Override
    void onStatisticsPageStateChanged(boolean pageAvailable) {
        if (pageAvailable) {
            // When the statistics page becomes available, an available feed and statistic snap the
            // page open without animation. When it becomes unavailable, an expanded page snaps
            // shut.
            if (!mExpanded && mRunningBallAvailable && mLiveStatistic.available()) {
                mViewHolder.container.expandInstantly();
            }
        }
        else {
            if (mExpanded) {
                mViewHolder.container.collapseInstantly();
            }
        }
    }

    @Override
    public void onScoreboardsOverlayAlphaChanged(final float dynamicOverlayAlpha, float staticOverlayAlpha) {
        // Only the dynamic alpha is used; the same value dims the scoreboard and the drag handle
        // overlays.
        ViewHelper.setAlpha(mViewHolder.scoreboardOverlay, dynamicOverlayAlpha);
        ViewHelper.setAlpha(mViewHolder.dragBackgoundOverlay, dynamicOverlayAlpha);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Scroll state is forwarded so both children can hold animations while the pager is
        // moving.
        if (mLiveStatistic != null) {
            mLiveStatistic.onPageScrollStateChange(state);
        }
        if (mRunningBall != null) {
            mRunningBall.onPageScrollStateChange(state);
        }
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onExpanded() {
        super.onExpanded();
        // This runs before mExpanded is set, so it only fires on the first expanded callback after
        // being collapsed, snapping the layout fully open when content is available.
        if (!mExpanded && mRunningBallAvailable && mLiveStatistic.available()) {
            mViewHolder.container.expandInstantly();
        }
        mExpanded = true;
        // Dragging ends once the layout settles, so isShowSliderGame can become true again.
        isDragging = false;
        if (selected()) {
            updateSliderVisibility();
        }
        mViewHolder.dragArrow.setRotationAngle(180.0f);
    }

    @Override
    public boolean isShowSliderGame() {
        // The slider game is shown only while the page is collapsed and no drag is under way.
        return !isExpanded() && !isDragging;
    }

    @Override
    public void onCollapsed() {
        super.onCollapsed();
        // As in onExpanded, the check uses the previous state, so an expanded page is snapped
        // fully shut once.
        if (mExpanded) {
            mViewHolder.container.collapseInstantly();
        }
        mExpanded = false;
        isDragging = false;
        if (selected()) {
            updateSliderVisibility();
        }
        mViewHolder.dragArrow.setRotationAngle(0.0f);
    }

    @Override
    public void onExpandingProgress(float expandedState) {
        super.onExpandingProgress(expandedState);
        // The arrow rises in proportion to progress; for example, at 0.5 it sits half of
        // HANDLER_PADDING above its resting place.
        ViewHelper.setTranslationY(mViewHolder.dragArrow, -HANDLER_PADDING * expandedState);
        // Small jitter below 0.05 does not count as dragging. At 0.1 on a selected page,
        // isDragging becomes true and the slider is hidden until onExpanded or onCollapsed clears
        // it.
        if (selected() && expandedState > 0.05){
            isDragging = true;
            updateSliderVisibility();
        }
    }

    public final RunningBallConnector.RunningBallListener getRunningBallListener() {
        // Returns null whenever the live block is not present, so callers must check before
        // registering.
        return mRunningBall;
    }

    private static class PageViewHolder {
        final ExpandableLayout container;
        final ViewGroup contentContainer;
        final View scoreboardBackground;
        final View scoreboardOverlay;
        final View dragContainer;
        final View dragBackgoundOverlay;
        final FontIconTextView dragArrow;
        final View dragBackground;
        final View tapZone;

        public PageViewHolder(View root) {
            // The page root itself is the expandable layout; the other views are looked up inside
            // it.
            container = (ExpandableLayout) root;
            contentContainer = (ViewGroup) root.findViewById(R.id.live_stats_page_content);
            scoreboardBackground = root.findViewById(R.id.event_page_scoreboard_background);
            scoreboardOverlay = root.findViewById(R.id.event_page_scoreboard_overlay);
            dragContainer =  root.findViewById(R.id.expandable_layout_handler);
            dragBackgoundOverlay = root.findViewById(R.id.expandable_layout_handler_view);
            dragArrow = (FontIconTextView) root.findViewById(R.id.expandable_layout_handler_icon);
            dragBackground = root.findViewById(R.id.expandable_layout_handler_bg);
            tapZone = root.findViewById(R.id.event_page_tap_zone);
        }
    }

    /**
     * Holds the views of one diagram row; itemType is the enum constant whose values the row
     * shows.
     */
    public static final class LineHolder {
        public final LineDiagram diagramView;
        public final TextView criterionView;
        public final TextView homeView;
        public final TextView awayView;
        public final Enum itemType;

        public LineHolder(Enum type, ViewGroup container) {
            itemType = type;
            diagramView = (LineDiagram) container.findViewById(R.id.shorts_and_attacks_line);
            criterionView = (TextView) container.findViewById(R.id.shorts_and_attacks_criterion);
            homeView = (TextView) container.findViewById(R.id.shorts_and_attacks_value_home);
            awayView = (TextView) container.findViewById(R.id.shorts_and_attacks_value_away);
        }
    }

    /**
     * Listens to the live feed and owns the shots/attacks block. mInitialized is true from
     * createView until destroyView, and every view-touching path checks it first. Feed callbacks
     * post their work to the view, so layout changes run on the view's message queue.
     */
    private final class RunningBall extends RunningBallConnector.RunningBallListener {
        private boolean mInitialized = false;
        private boolean mAnimationPermitted = false;
        private ViewGroup mContainer;
        private View mRoot;
        private View mProgressBar;
        private int mState = ViewPager.SCROLL_STATE_IDLE;
        /**
         * These caches hold the latest known value per statistic, because a feed update may leave
         * some values out.
         */
        private final FootballStatistic.TeamStatistic mHomeStats = new FootballStatistic.TeamStatistic(0);
        private final FootballStatistic.TeamStatistic mAwayStats = new FootballStatistic.TeamStatistic(0);
        private LineHolder mLines[];
        /**
         * This is set on the first connection and never cleared, and a fresh instance is created
         * whenever the block is rebuilt.
         */
        boolean wasConnected;

        @Override
        public void onConnect() {
            super.onConnect();
        }

        @Override
        public void onConnected() {
            super.onConnected();
            wasConnected = true;
            if (isViewInitialized()) {
                // The runnable rechecks mInitialized because the block may be destroyed before it
                // runs.
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mInitialized) {
                            return;
                        }
                        // Connecting lifts the dimmed 0.4 alpha set in createView and hides the
                        // spinner.
                        ViewHelper.setAlpha(mContainer, 1f);
                        mProgressBar.setVisibility(View.GONE);
                        // Diagrams start only on a selected page whose pager is idle.
                        mAnimationPermitted = (LiveStatisticPage.this.selected() &&
                                (mState == ViewPager.SCROLL_STATE_IDLE));
                        if (!mAnimationPermitted) {
                            return;
                        }
                        for (LineHolder holder : mLines) {
                            holder.diagramView.start();
                        }
                    }
                });
            }
        }

        @Override
        public void onDisconnect() {
            super.onDisconnect();
        }

        @Override
        public void onDisconnected() {
            super.onDisconnected();
        }

        @Override
        public void onDataReceived(@Nullable Mlu mlu) {
            if (mlu == null || !mlu.hasFootballStatistic()) {
                return;
            }
            final FootballStatistic statistic = mlu.getFootballStatistic();
            final FootballStatistic.TeamStatistic homeStats = statistic.getHome();
            final FootballStatistic.TeamStatistic awayStats = statistic.getAway();
            // Data arriving before createView, or after destroyView, is dropped rather than
            // cached.
            if (mInitialized) {
                mContainer.post(new Runnable() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void run() {
                        // Merging happens inside the posted runnable, so the caches are only
                        // touched on the view's queue.
                        mergeValues(mHomeStats, homeStats);
                        mergeValues(mAwayStats, awayStats);
                        for (LineHolder holder : mLines) {
                            // Each row's enum constant reads its own value from the merged caches;
                            // every row was built with a ShortsAttacks type, so the cast holds.
                            int homeValue = ((FootballStatistic.ShortsAttacks)holder.itemType).
                                    getValue(mHomeStats);
                            int awayValue = ((FootballStatistic.ShortsAttacks)holder.itemType).
                                    getValue(mAwayStats);
                            holder.homeView.setText(Integer.toString(homeValue));
                            holder.awayView.setText(Integer.toString(awayValue));
                            // The bars animate only when animation is permitted; otherwise they
                            // jump to the new values.
                            holder.diagramView.updateValues(homeValue, awayValue, mAnimationPermitted);
                        }
                    }
                });
            }
        }

        // Negative values in the update are not copied, so the cached value is kept.
        private void mergeValues(FootballStatistic.TeamStatistic cache,
                                 FootballStatistic.TeamStatistic update) {
            for (FootballStatistic.ShortsAttacks type :
                    FootballStatistic.ShortsAttacks.values()) {
                int value = type.getValue(update);
                // For example, if the cache holds 5 and the update carries -1, 5 is kept; if the
                // update carries 7, the cache becomes 7.
                if (value > -1) {
                    type.setValue(cache, value);
                }
            }
        }

        @SuppressLint("InflateParams")
        void createView(ViewGroup container) {
            // The layout is inflated without a parent and added at index 1 of the given container
            // afterwards.
            View root = LayoutInflater.from(container.getContext()).inflate(R.layout.running_ball,
                    null);
            mRoot = root;
            mContainer = (ViewGroup) root.findViewById(R.id.shorts_and_attacks_container);
            mProgressBar = root.findViewById(R.id.shots_attacks_progress);
            // The block starts dimmed with a spinner and stays that way until onConnected restores
            // it.
            ViewHelper.setAlpha(mContainer, 0.4f);
            mContainer.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            FootballStatistic.ShortsAttacks[] types = FootballStatistic.ShortsAttacks.values();
            mLines = new LineHolder[types.length];
            for (int i = 0; i < types.length; i++) {
                FootballStatistic.ShortsAttacks type = types[i];
                // Row i binds to the i-th child, so the layout must list one row per enum constant
                // in declaration order.
                ViewGroup holderContainer = (ViewGroup) mContainer.getChildAt(i);
                LineHolder holder = new LineHolder(type, holderContainer);
                holder.diagramView.setTag(type);
                holder.criterionView.setText(type.mNameID);
                // Dashes stand in until the first data arrives.
                holder.homeView.setText("-");
                holder.awayView.setText("-");
                mLines[i] = holder;
            }
            container.addView(root, 1);
            mInitialized = true;
        }

        void onSelected() {
            // Animation needs a built block, an available feed and an idle pager; selection itself
            // is implied by this callback.
            mAnimationPermitted = (mInitialized && mRunningBallAvailable &&
                    (mState == ViewPager.SCROLL_STATE_IDLE));
            if (!mAnimationPermitted) {
                return;
            }
            for (LineHolder holder : mLines) {
                holder.diagramView.start();
            }
        }

        public void onPageScrollStateChange(int state) {
            // The state is stored even when animation is refused, so onConnected and onSelected
            // can check it later.
            mState = state;
            mAnimationPermitted = (LiveStatisticPage.this.selected() &&
                    mInitialized && mRunningBallAvailable &&
                    (mState == ViewPager.SCROLL_STATE_IDLE));
            if (!mAnimationPermitted) {
                return;
            }
            for (LineHolder holder : mLines) {
                holder.diagramView.start();
            }
        }

        void onDeselected() {
        }

        /**
         * Recolors the diagrams with the shirt colors of the two participants, the first taken as
         * home. It skips scoreboards without exactly two participants or with missing participant
         * info.
         */
        void update(@NonNull Scoreboard scoreboard) {
            if (!mInitialized) {
                return;
            }
            List<Participant> participants = scoreboard.getParticipants();
            if (participants.size() != 2) {
                return;
            }
            ParticipantInfo home = participants.get(0).getParticipantInfo();
            ParticipantInfo away = participants.get(1).getParticipantInfo();
            if ((home == null) || (away == null)) {
                return;
            }
            for (LineHolder holder : mLines) {
                holder.diagramView.updateColors(home.getShirtColor(),
                        away.getShirtColor());
            }
        }

        /**
         * Detaches each diagram's background drawable and its callback so the views can be
         * released. Clearing mInitialized in finally ensures pending runnables and later updates
         * skip this block even if detaching fails.
         */
        void destroyView() {
            if (!mInitialized) {
                return;
            }
            try {
                for (LineHolder holder : mLines) {
                    Drawable bg = holder.diagramView.getBackground();
                    if (bg != null) {
                        bg.setCallback(null);
                        Compat.setViewBackground(holder.diagramView, null);
                    }
                }
            }
            catch (Exception ignored) {

            }
            finally {
                mInitialized = false;
            }
        }

        View getProgressView() {
            // The spinner is null until createView has run.
            return mProgressBar;
        }
    }
}
