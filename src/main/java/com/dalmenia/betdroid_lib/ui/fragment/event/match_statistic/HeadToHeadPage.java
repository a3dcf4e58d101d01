/*
 * Builds a head-to-head page: three circular bars showing home, draw and away percentages of past
 * meetings, above a list of those matches. createView() computes the percentages once from the
 * first statistics entry and creates the bars. The first selection or expansion animates the bars
 * with staggered delays, and later ones only refresh them. scale() enlarges the circles and shifts
 * the labels and list as the page expands. The list scrolls back to the top when the page is
 * hidden or the fragment pauses.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event.match_statistic;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.search.EventStatistics;
import com.dalmenia.betdroid_lib.search.Participant;
import com.dalmenia.betdroid_lib.search.Statistics;
import com.dalmenia.betdroid_lib.ui.activity.AbstractActivity;
import com.dalmenia.betdroid_lib.ui.view.CircularSeekBar;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

public class HeadToHeadPage extends StatisticViewPage {
    /**
     * Header height in pixels; half of it is the vertical offset used for the labels and the list.
     */
    private final int CIRCLES_HEIGHT = (int) BetdroidApplication.instance().getResources().getDimension(R.dimen.event_details_h2h_circle_height);

    private ListView mDataContainer;
    private View mCirclesContainer;
    private View mLabelsContainer;

    /**
     * The three progress fields hold percentages from 0 to 100 and count holds the counted
     * matches; all four are set once in createView().
     */
    private int homeProgress;
    private int drawProgress;
    private int awayProgress;
    private int count;
    private CircularSeekBar homeBar;
    private CircularSeekBar drawBar;
    private CircularSeekBar awayBar;

    /**
     * After the first animation, later refreshes call update() instead of re-animating.
     */
    private boolean wasAnimationStarted;

    @Override
    protected void createView(final AbstractActivity activity) {
        // Requires at least one statistics entry with a home side, which isAvailable() checks.
        EventStatistics stat = (EventStatistics) mStatInfo.getEventsStatistic().get(0);

        mRootView = new LinearLayout(activity);
        ((LinearLayout) mRootView).setOrientation(LinearLayout.VERTICAL);

        mCirclesContainer = getCirclesContainer(activity, stat);
        mRootView.addView(mCirclesContainer);

        mDataContainer = new ListView(activity);
        if (mStatInfo != null && mStatInfo.getEventsStatistic().size() != 0) {
            List<EventStatistics.Match> matches = stat.getHome().getHeadToHead();
            mDataContainer.setAdapter(new HeadToHeadListAdapter(activity, matches));
            mDataContainer.setSelector(android.R.color.transparent);
            mDataContainer.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mDataContainer.setCacheColorHint(0);
        }
        // The list takes the remaining space below the circles header.
        mRootView.addView(mDataContainer, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Must run after getCirclesContainer(), because the bars are looked up inside
        // mCirclesContainer.
        initProgressBars();

        // Below Honeycomb, scale() does nothing, so the list gets its collapsed offset once here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ViewHelper.setTranslationY(mDataContainer, -0.5f * CIRCLES_HEIGHT);
        }
    }

    @Override
    public void show(boolean expand, boolean selected) {
        super.show(expand, selected);
        
        // Expanding refreshes the bars and scrolls the list to the top.
        if (expand) {
            updateData();
            resetListPosition();
        }
    }

    @Override
    public void onPageSelected(boolean pageVisible) {
        super.onPageSelected(pageVisible);
        
        if (pageVisible) {
            // Posted to the root view's queue, so the bars refresh after the current call has
            // returned.
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    updateData();
                }
            });
        } else {
            resetListPosition();
        }
    }
    
    private void updateData() {
        if (wasAnimationStarted) {
            updateProgressBar();
        } else {
            wasAnimationStarted = true;
            runProgressBar();
        }
    }

    @Override
    public boolean isAvailable() {
        boolean result = false;

        if (mStatInfo != null) {
            List<Statistics> statisticList = mStatInfo.getEventsStatistic();
            // True only when the first entry has a home side with a non-null head-to-head list; an
            // empty list still counts as available.
            result = statisticList != null && statisticList.size() > 0
                    && ((EventStatistics) statisticList.get(0)).getHome() != null
                    && ((EventStatistics) statisticList.get(0)).getHome().getHeadToHead() != null;
        }

        return result;
    }

    private View getCirclesContainer(AbstractActivity context, EventStatistics es) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.event_details_h2h, null);
        List<EventStatistics.Match> matches = es.getHome().getHeadToHead();

        mLabelsContainer = contentView.findViewById(R.id.h2h_labels_container);

        TextView textView = (TextView) contentView.findViewById(R.id.event_details_circle1_label);
        // Participant 0 labels circle 1 and participant 1 labels circle 3; the draw circle gets no
        // name here.
        textView.setText(((Participant) mEvent.getParticipants().get(0)).getName());
        textView = (TextView) contentView.findViewById(R.id.event_details_circle3_label);
        textView.setText(((Participant) mEvent.getParticipants().get(1)).getName());

        int[] statistic = getMatchesStatistic(matches);
        homeProgress = statistic[0];
        drawProgress = statistic[1];
        awayProgress = statistic[2];
        count = statistic[3];

        // Asks the bar layout to measure and lay out again.
        contentView.findViewById(R.id.statistic_seekbars_layout).requestLayout();

        return contentView;
    }

    // Returns home, draw and away percentages followed by the number of counted matches
    private int[] getMatchesStatistic(List<EventStatistics.Match> matches) {
        int[] result = {0, 0, 0, 0};

        for (EventStatistics.Match m : matches) {
            // Outcomes not listed here are skipped and not counted. Wins and aggregate wins count
            // for home, and losses and inverted aggregate wins count for away.
            switch (m.getEventOutcome()) {
                case WIN:
                case AGGREGATE_WIN:
                case AGGREGATE_WIN_AFTER_OVERTIME:
                    result[0]++;
                    result[3]++;
                    break;
                case AGGREGATE_WIN_INVERTED:
                case LOSS:
                case AGGREGATE_WIN_INVERTED_AFTER_OVERTIME:
                    result[2]++;
                    result[3]++;
                    break;
                case DRAW:
                    result[1]++;
                    result[3]++;
                    break;
            }
        }

        // A total of zero returns early so the division below cannot divide by zero; all
        // percentages and the count then stay 0.
        if (result[3] == 0) {
            return result;
        }

        // Integer division truncates. For example, 3 wins, 1 draw and 2 losses give count 6 and
        // percentages 50, 16 and 33, which sum to 99.
        for (int i = 0; i < 3; i++) {
            result[i] = (result[i] * 100) / result[3];
        }

        return result;
    }

    private void initProgressBars() {
        homeBar = (CircularSeekBar) mCirclesContainer.findViewById(R.id.statistic_home_seekbar);
        drawBar = (CircularSeekBar) mCirclesContainer.findViewById(R.id.statistic_draw_seekbar);
        awayBar = (CircularSeekBar) mCirclesContainer.findViewById(R.id.statistic_away_seekbar);
    }

    public void runProgressBar() {
        homeBar.setProgress(homeProgress);
        homeBar.setCount(count);
        drawBar.setProgress(drawProgress);
        drawBar.setCount(count);
        awayBar.setProgress(awayProgress);
        awayBar.setCount(count);

        // Staggered delays make the circles start one after another, home first.
        homeBar.startAnimationWithDelay(250);
        drawBar.startAnimationWithDelay(400);
        awayBar.startAnimationWithDelay(550);
    }
    
    public void updateProgressBar() {
        homeBar.setProgress(homeProgress);
        homeBar.setCount(count);
        drawBar.setProgress(drawProgress);
        drawBar.setCount(count);
        awayBar.setProgress(awayProgress);
        awayBar.setCount(count);

        // Applies the new values without the delayed start animation.
        homeBar.update();
        drawBar.update();
        awayBar.update();
    }

    @Override
    protected void scale(float fraction) {
        if (mRootView != null && Build.VERSION.SDK_INT >= 11) {
            // Fraction 0 gives scale 1.0 and fraction 1 gives 1.5. With a header of 200 px and
            // fraction 0.4, the circles scale to 1.2, the labels move 40 px down and the list sits
            // 60 px up.
            float scale = 1 + 0.5f * fraction;
            scaleCircleDiagram(homeBar, scale);
            scaleCircleDiagram(drawBar, scale);
            scaleCircleDiagram(awayBar, scale);
            float translateYValue = 0.5f * CIRCLES_HEIGHT;
            ViewHelper.setTranslationY(mLabelsContainer, fraction * translateYValue);
            ViewHelper.setTranslationY(mDataContainer, -(translateYValue - fraction * translateYValue));
        }
    }

    private void scaleCircleDiagram(View view, float scale) {
        // The pivot at top centre makes the circles grow downward and evenly to both sides.
        ViewHelper.setPivotY(view, 0);
        ViewHelper.setPivotX(view, 0.5f * view.getWidth());
        ViewHelper.setScaleX(view, scale);
        ViewHelper.setScaleY(view, scale);
    }

    @Override
    public void onFragmentPause() {
        resetListPosition();
    }

    @Override
    public void onFragmentResume() {
    }

    private void resetListPosition() {
        if (mDataContainer != null) {
            // Selects the first item after any header views, which returns the list to its top.
            mDataContainer.setSelectionAfterHeaderView();
        }
    }
}
