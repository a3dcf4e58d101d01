/*
 * Shows match statistics on an expandable event page, split into three tabbed sub-pages held by a
 * private enum. createView makes new sub-page objects, wires the tabs and the ExpandableLayout,
 * and shows a progress bar until statistics are present. onStatisticsDataLoaded keeps the first
 * usable data. updateViews then attaches every available sub-page, picks the selected one and sets
 * each tab's state. The layout's expand and collapse callbacks update mExpanded, the handler icon,
 * the bottom padding and the slider, and pass the event on to the current sub-page. Fragment and
 * page-selection events reach only the current sub-page, and only if it is attached.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.data.info.StatisticDataInfo;
import com.dalmenia.betdroid_lib.pos.EventDetailsStatisticsData;
import com.dalmenia.betdroid_lib.scoreboard.sports.SportScoreboardStrategy;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.ui.activity.AbstractActivity;
import com.dalmenia.betdroid_lib.ui.fragment.event.match_statistic.Expandable;
import com.dalmenia.betdroid_lib.ui.fragment.event.match_statistic.HeadToHeadPage;
import com.dalmenia.betdroid_lib.ui.fragment.event.match_statistic.LastGamesBuilder;
import com.dalmenia.betdroid_lib.ui.fragment.event.match_statistic.LeagueTableBuilder;
import com.dalmenia.betdroid_lib.ui.fragment.event.match_statistic.StatisticViewPage;
import com.dalmenia.betdroid_lib.ui.view.FontIconTextView;
import com.dalmenia.betdroid_lib.ui.view.expandable.ExpandableLayout;
import com.nineoldandroids.view.ViewHelper;

/**
 * Page for the statistic data
 */
class MatchStatisticPage extends StatisticPage implements Expandable {

    /**
     * 10 dp turned into pixels with the app's display metrics and truncated. At a density of 2.0
     * this gives 20 px, and at 1.5 it gives 15 px.
     */
    protected final int PADDING_PAGE_HORIZONTAL =
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, BetdroidApplication.instance().getResources().getDisplayMetrics());
    protected final int PADDING_BOTTOM = (int) BetdroidApplication.instance().getResources().getDimension(R.dimen.event_details_handler_height);
    /**
     * Bottom padding for the pages container while expanded, or while a drag starts from the
     * collapsed state.
     */
    protected final int PADDING_BOTTOM_EXPANDED = PADDING_BOTTOM + HANDLER_PADDING;
    private Event mEvent;

    /**
     * The root view must be an ExpandableLayout. radioButtons has one slot per enum constant and
     * is indexed by ordinal.
     */
    private static class PageViewHolder {
        private ExpandableLayout root;
        private FontIconTextView handlerIcon;
        private View handlerView, handlerBackground;
        private View[] radioButtons = new View[StatisticPageType.values().length];
        private LinearLayout tabsGroup;
        private View scoreboardBackground, scoreboardOverlay;
        private View progressBar;
        private View tapZone;
        private ViewGroup pagesContainer;

        public PageViewHolder(View pageView) {
            root = (ExpandableLayout) pageView;
            pagesContainer = (ViewGroup) root.findViewById(R.id.match_statistic_pages_container);
            progressBar = root.findViewById(R.id.match_statistic_progressbar);
            handlerIcon = (FontIconTextView) root.findViewById(R.id.expandable_layout_handler_icon);
            handlerView = root.findViewById(R.id.expandable_layout_handler_view);
            handlerBackground = root.findViewById(R.id.expandable_layout_handler_bg);
            tabsGroup = (LinearLayout) root.findViewById(R.id.statistic_tabs_group);
            scoreboardBackground = root.findViewById(R.id.event_page_scoreboard_background);
            scoreboardOverlay = root.findViewById(R.id.event_page_scoreboard_overlay);
            tapZone = root.findViewById(R.id.event_page_tap_zone);
        }
    }

    /**
     * Each constant holds one sub-page and whether its view is currently in the pages container.
     * Enum constants are singletons, so these fields are shared by every instance of this page.
     */
    private enum StatisticPageType {
        HEAD_TO_HEAD (new HeadToHeadPage()),
        LEAGUE_TABLE (new LeagueTableBuilder()),
        LAST_MATCHES (new LastGamesBuilder());

        StatisticViewPage mPage;
        boolean mAttached;

        StatisticPageType(StatisticViewPage page) {
            mPage = page;
        }
    }

    private PageViewHolder mViewHolder;
    private boolean mExpanded;
    private StatisticDataInfo mStatistic;
    private StatisticPageType mCurrentPageType;
    private boolean isDragging;

    @Override
    public Type getType() {
        return Type.MATCH_STATISTIC;
    }

    @Override
    public void createView(EventFragment fragment) {
        super.createView(fragment);

        // Replaces the shared sub-pages, so each view creation starts with new sub-page objects.
        StatisticPageType.HEAD_TO_HEAD.mPage = new HeadToHeadPage();
        StatisticPageType.LEAGUE_TABLE.mPage = new LeagueTableBuilder();
        StatisticPageType.LAST_MATCHES.mPage = new LastGamesBuilder();

        mViewHolder = new PageViewHolder(getView());
        // The page is expanded unless the collapsed state was stored.
        mExpanded = !getCollapsedState();

        initHeaderTabs();
        initExpandableLayout();

        mViewHolder.handlerIcon.setText("\ue964");
        // Matches the end states that onExpanded, onCollapsed and onExpandingProgress set: rotated
        // 180 and lifted by HANDLER_PADDING when expanded, at rest when collapsed.
        mViewHolder.handlerIcon.setRotationAngle(mExpanded ? 180f : 0f);
        ViewHelper.setTranslationY(mViewHolder.handlerIcon, mExpanded ? -HANDLER_PADDING : 0);

        // Stays unclickable until showContentView turns it on, so the page can't be toggled before
        // content exists.
        mViewHolder.tapZone.setClickable(false);
        mViewHolder.tapZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpanded) {
                    doCollapse();
                } else {
                    doExpand();
                }
            }
        });

        // mStatistic outlives destroyView, so a recreated view shows data it already has without
        // waiting for another load.
        if (mStatistic != null) {
            showContentView();
            updateViews();
        } else {
            hideContentView();
        }
    }

    @Override
    public void destroyView() {
        super.destroyView();
        if (!isViewInitialized()) return;

        // Every sub-page view is destroyed and removed, so the next updateViews can add them
        // again.
        for (StatisticPageType type : StatisticPageType.values()) {
            type.mPage.destroyView();
        }
        mViewHolder.pagesContainer.removeAllViews();
    }

    /**
     * Tab buttons are the children of tabsGroup in enum order: child 0 is HEAD_TO_HEAD, 1 is
     * LEAGUE_TABLE and 2 is LAST_MATCHES. Clicks are ignored while no page is current or when the
     * tab is already current. A switch hides and pauses the old page, makes its tab clickable
     * again, then shows and resumes the new one and locks its tab.
     */
    private void initHeaderTabs() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticPageType type = (StatisticPageType) v.getTag();
                if (mCurrentPageType != null && type != mCurrentPageType) {
                    mCurrentPageType.mPage.hide();
                    mCurrentPageType.mPage.onFragmentPause();
                    mViewHolder.radioButtons[mCurrentPageType.ordinal()].setClickable(true);
                    mViewHolder.radioButtons[mCurrentPageType.ordinal()].setSelected(false);
                    mCurrentPageType = type;
                    mCurrentPageType.mPage.show(selected(), mExpanded);
                    mCurrentPageType.mPage.onFragmentResume();
                    v.setClickable(false);
                    v.setSelected(true);
                }
            }
        };

        for (StatisticPageType type : StatisticPageType.values()) {
            View button = mViewHolder.tabsGroup.getChildAt(type.ordinal());
            button.setTag(type);
            button.setOnClickListener(clickListener);
            mViewHolder.radioButtons[type.ordinal()] = button;
        }
    }

    private void initExpandableLayout() {
        mViewHolder.root.setIsCollapsedOnStart(!mExpanded);
        mViewHolder.root.addExpandableListener(this);
    }

    /**
     * Shows only the progress bar and turns off swiping and tapping, so the page cannot expand or
     * collapse before statistics are present.
     */
    private void hideContentView() {
        mViewHolder.progressBar.setVisibility(View.VISIBLE);
        mViewHolder.pagesContainer.setVisibility(View.GONE);
        mViewHolder.tabsGroup.setVisibility(View.GONE);
        mViewHolder.root.setSwipeAvailable(false);
        mViewHolder.tapZone.setClickable(false);
    }

    private void showContentView() {
        mViewHolder.progressBar.setVisibility(View.GONE);
        mViewHolder.pagesContainer.setVisibility(View.VISIBLE);
        mViewHolder.tabsGroup.setVisibility(View.VISIBLE);
        mViewHolder.root.setSwipeAvailable(true);
        mViewHolder.tapZone.setClickable(true);
    }

    @Override
    void onStatisticsPageStateChanged(boolean expanded) {
        if (expanded && !mExpanded) {
            mViewHolder.root.expandInstantly();
        } else if (!expanded && mExpanded) {
            mViewHolder.root.collapseInstantly();
        }
    }

    @Override
    public boolean isExpanded() {
        // Reads the layout rather than mExpanded, which changes only in onExpanded and
        // onCollapsed.
        return !mViewHolder.root.isCollapsed();
    }

    @Override
    public ScoreboardOverlayType getOverlayType(boolean isForContent) {
        return ScoreboardOverlayType.DARK;
    }

    @Override
    public void updatePageViewContent(@Nullable Event event, SportScoreboardStrategy sportScoreboardStrategy, int scoreboardColor) {
        // A null event changes nothing. mEvent is read only by updateViews, so a new event reaches
        // the sub-pages on the next updateViews.
        if (event != null) {
            mViewHolder.handlerBackground.setBackgroundColor(scoreboardColor);
            mViewHolder.scoreboardBackground.setBackgroundColor(scoreboardColor);
            mEvent = event;
        }
    }

    @Override
    public void onStatisticsDataLoaded(EventDetailsStatisticsData statistic) {
        // The progress bar is hidden even when the load gives nothing usable.
        showContentView();
        if (statistic != null && (statistic.mEventsStatistic != null || statistic.mLeagueStatistic != null)) {
            StatisticDataInfo info = new StatisticDataInfo(statistic.mEventsStatistic, statistic.mLeagueStatistic);
            // Only the first usable data is kept. Later loads are ignored while mStatistic is set.
            if (mStatistic == null) {
                mStatistic = info;
                updateViews();
            }
        }
    }

    /**
     * Pushes the state into every sub-page, then attaches the views of the available ones. League
     * table is selected by default. If it is unavailable, the first available page in enum order
     * is chosen instead. For example, with league table unavailable and head to head available,
     * head to head is shown and last matches is hidden and paused. If no page is available,
     * mCurrentPageType stays null and every tab is unclickable at half alpha.
     */
    private void updateViews() {
        for (StatisticPageType type : StatisticPageType.values()) {
            type.mPage.setExpanded(mExpanded);
            type.mPage.setStatInfo(mStatistic);
            type.mPage.setEvent(mEvent);
            type.mAttached = false;
        }

        if (mCurrentPageType == null) { // default page is league table
            mCurrentPageType = StatisticPageType.LEAGUE_TABLE;
        }
        if (!mCurrentPageType.mPage.isAvailable()) { // if default page is not available, try to find another
            mCurrentPageType = null;
        }

        for (StatisticPageType type : StatisticPageType.values()) {
            // every available page is attached, only one of them is selected
            boolean available = type.mPage.isAvailable();
            boolean selected = false;
            if (available) {
                View pageView = type.mPage.getView((AbstractActivity) mViewHolder.root.getContext());
                if (pageView != null) {
                    type.mPage.setExpandableInstance(this);
                    mViewHolder.pagesContainer.addView(pageView);
                    // Padding is applied to the sub-page's own view, on the left and right only.
                    pageView.setPadding(PADDING_PAGE_HORIZONTAL, 0, PADDING_PAGE_HORIZONTAL, 0);
                    type.mAttached = true;

                if (mCurrentPageType == null) {
                    mCurrentPageType = type;
                }
                selected = (mCurrentPageType == type);
                if (selected) {
                    mCurrentPageType.mPage.show(selected(), mExpanded);
                    mCurrentPageType.mPage.onFragmentResume();
                } else {
                        type.mPage.hide();
                        type.mPage.onFragmentPause();
                    }
                }
            }
            // The selected tab is locked, and other available tabs stay clickable. Unavailable
            // tabs are locked and drawn at 0.5 alpha.
            View button = mViewHolder.radioButtons[type.ordinal()];
            // if page is not available the button should be inactive
            button.setSelected(selected);
            button.setClickable(!selected && available);
            ViewHelper.setAlpha(button, available ? 1f : 0.5f);
        }
    }

    @Override
    public void onPageDeselected() {
        super.onPageDeselected();
        // A current page whose view was never attached gets no selection events.
        if (mCurrentPageType != null && mCurrentPageType.mAttached) mCurrentPageType.mPage.onPageSelected(false);
    }

    @Override
    public void onPageSelected() {
        super.onPageSelected();
        if (mCurrentPageType != null && mCurrentPageType.mAttached) mCurrentPageType.mPage.onPageSelected(true);
    }

    @Override
    public void onListOverScroll(int overScrollDistance) {
        // The overscroll distance is passed on to the handler as extra vertical offset.
        mViewHolder.root.setHandlerAdditionalTranslationY(overScrollDistance);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onListPositionChange(int position) {
        // Moves the scoreboard background so it follows the list position.
        ViewHelper.setTranslationY(mViewHolder.scoreboardBackground, position);
    }

    @Override
    public void onScoreboardsOverlayAlphaChanged(float alpha, float clearOffset) {
        ViewHelper.setAlpha(mViewHolder.scoreboardOverlay, alpha);
        ViewHelper.setAlpha(mViewHolder.handlerView, alpha);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onFragmentResume() {
        if (mCurrentPageType != null && mCurrentPageType.mAttached) mCurrentPageType.mPage.onFragmentResume();
    }

    @Override
    public void onFragmentPause() {
        if (mCurrentPageType != null && mCurrentPageType.mAttached) mCurrentPageType.mPage.onFragmentPause();
    }

    @Override
    public void onLogout() {

    }

    @Override
    public boolean isShowSliderGame() {
        // The slider is hidden while expanded and while an expand drag is under way on this page.
        return !isExpanded() && !isDragging;
    }

    @Override
    public void doExpand() {
        mViewHolder.root.expand();
    }

    @Override
    public void doCollapse() {
        mViewHolder.root.collapse();
    }

    /**
     * The current page is told first. When starting from collapsed, the container already gets the
     * expanded padding, so content is not clipped during the drag.
     */
    @Override
    public void onStartDragging() {
        if (mCurrentPageType != null) mCurrentPageType.mPage.onStartDragging();
        if (!mExpanded) { // if collapsed, increase bottom padding
            mViewHolder.pagesContainer.setPadding(0, 0, 0, PADDING_BOTTOM_EXPANDED);
        }
    }

    @Override
    public void onExpand() {
        if (mCurrentPageType != null) mCurrentPageType.mPage.onExpand();
    }

    @Override
    public void onExpanded() {
        super.onExpanded();

        if (!mExpanded) { // force expand if the page still considers itself collapsed
            mViewHolder.root.expandInstantly();
        }

        if (mCurrentPageType != null) mCurrentPageType.mPage.onExpanded();
        // Set only after the instant-expand check and the sub-page callback above. Dragging ends
        // here, and the slider is refreshed only when this page is selected.
        mExpanded = true;
        isDragging = false;
        if (selected()) updateSliderVisibility();
        mViewHolder.handlerIcon.setRotationAngle(180f);
        mViewHolder.pagesContainer.setPadding(0, 0, 0, PADDING_BOTTOM_EXPANDED);
    }

    @Override
    public void onCollapse() {
        if (mCurrentPageType != null) mCurrentPageType.mPage.onCollapse();
    }

    @Override
    public void onCollapsed() {
        super.onCollapsed();

        if (mExpanded) { // force collapse if the page still considers itself expanded
            mViewHolder.root.collapseInstantly();
        }

        if (mCurrentPageType != null) mCurrentPageType.mPage.onCollapsed();
        // The collapsed padding is restored here, undoing the larger padding that onStartDragging
        // or onExpanded applied.
        mExpanded = false;
        isDragging = false;
        if (selected()) updateSliderVisibility();
        mViewHolder.handlerIcon.setRotationAngle(0f);
        mViewHolder.pagesContainer.setPadding(0, 0, 0, PADDING_BOTTOM);
    }

    @Override
    public void onExpandingProgress(float progress) {
        super.onExpandingProgress(progress);
        if (mCurrentPageType != null) mCurrentPageType.mPage.onExpandingProgress(progress);
        // The icon is lifted in proportion to progress, so at 0.5 it sits at minus half of
        // HANDLER_PADDING. Past 0.05 on the selected page, for example at 0.1 but not at 0.03, the
        // page marks itself as dragging and hides the slider.
        ViewHelper.setTranslationY(mViewHolder.handlerIcon, -HANDLER_PADDING * progress);
        if (selected() && progress > 0.05) {
            isDragging = true;
            updateSliderVisibility();
        }
    }
}
