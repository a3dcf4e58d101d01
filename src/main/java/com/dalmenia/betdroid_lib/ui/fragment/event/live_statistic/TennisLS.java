/*
 * Shows live tennis statistics for a two-participant event: one row per Fields constant (both
 * sides' values plus a split diagram) and a pair of service-points-won percentage lines. update()
 * inflates the layout into the given container once, then refreshes every view from the event's
 * scoreboard through updateViews(). Diagram animation starts only when the page is available,
 * selected and the pager is idle. update(), onSelected() and onPageScrollStateChange() can each
 * satisfy that condition last, so updateViews() and checkStartAnimation() test the same three
 * flags. mAvailable becomes true only after inflation, so animation calls never reach views that
 * were not created.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event.live_statistic;

import android.annotation.SuppressLint;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.scoreboard.sports.TennisScoreboard;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Participant;
import com.dalmenia.betdroid_lib.search.Period;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.dalmenia.betdroid_lib.ui.compat.FrameLayout;
import com.dalmenia.betdroid_lib.ui.fragment.event.LiveStatisticPage;
import com.dalmenia.betdroid_lib.ui.view.LineDiagram;

public class TennisLS implements LiveStatistic {
    /**
     * One holder per Fields constant, stored at that constant's ordinal.
     */
    private LiveStatisticPage.LineHolder[] mLines = new LiveStatisticPage.LineHolder[Fields.values().length];
    /**
     * Cleared when an event no longer qualifies and by destroyView(), so the next qualifying
     * update() with a container inflates the layout again.
     */
    private boolean mAvailable = false;
    private ViewGroup mContainer;

    private LineDiagram mSWPHomeLine, mSWPAwayLine;
    private TextView mSWPHomeValue, mSWPAwayValue;
    private Scoreboard mScoreboard;
    /**
     * Latest pager scroll state; animations run only while it is idle.
     */
    private int mState = ViewPager.SCROLL_STATE_IDLE;
    private boolean mSelected;

    /**
     * Each constant's name() is the scoreboard key in updateViews(), and its ordinal picks both
     * the mLines slot and the child of the inflated layout, so the constant order must match the
     * layout's child order.
     */
    private enum Fields {
        ACES(R.string.aces),
        DOUBLE_FAULTS(R.string.double_faults),
        BREAKS(R.string.service_breaks);

        public final int mNameID;

        Fields(int nameID) {
            mNameID = nameID;
        }
    }

    @Override
    public boolean available() {
        return mAvailable;
    }

    @Override
    public void update(@Nullable ViewGroup container, @NonNull Event event, @ColorInt int color) {
        // Events without live statistics or with any participant count other than two only clear
        // mAvailable, and the existing views keep their old values.
        if (event.isLiveStatisticAvailable() && event.getParticipants().size() == 2) {
            // Stored even when container is null, but views are refreshed only when a container is
            // passed.
            mScoreboard = event.getScoreboard();

            if (container != null) {
                if (!mAvailable) {
                    mAvailable = true;
                    // Detaches a container left from an earlier inflation so re-inflating does not
                    // add a second copy to the same parent.
                    if (mContainer != null && mContainer.getParent() == container) {
                        container.removeView(mContainer);
                    }
                    // Inflated without a root, so the layout parameters come from the addView call
                    // below.
                    mContainer = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.event_details_tennis_live_stats, null);

                    ViewGroup viewGroup;
                    viewGroup = (FrameLayout) mContainer.findViewById(R.id.win_points_container);
                    ((TextView) viewGroup.findViewById(R.id.shorts_and_attacks_criterion)).setText(R.string.service_points_won);
                    mSWPHomeLine = (LineDiagram) viewGroup.findViewById(R.id.line_diagram_home);
                    mSWPAwayLine = (LineDiagram) viewGroup.findViewById(R.id.line_diagram_away);
                    mSWPHomeValue = (TextView) viewGroup.findViewById(R.id.line_diagram_value_home);
                    mSWPAwayValue = (TextView) viewGroup.findViewById(R.id.line_diagram_value_away);
                    // Inserted as the second child of the container.
                    container.addView(mContainer, 1);

                    // colors[0] is the home colour and colors[1] the away colour. Each
                    // service-points line fills only its own side's colour against the empty
                    // colour.
                    int[] colors = BetdroidApplication.instance().getColorTools().getParticipants(Sports.Tennis.id);
                    mSWPHomeLine.updateColors(colors[0], LineDiagram.EMPTY_COLOR);
                    mSWPAwayLine.updateColors(LineDiagram.EMPTY_COLOR, colors[1]);

                    for (Fields type : Fields.values()) {
                        // The row for a constant is the inflated root's child at that constant's
                        // ordinal.
                        viewGroup = (ViewGroup) mContainer.getChildAt(type.ordinal());
                        LiveStatisticPage.LineHolder holder = new LiveStatisticPage.LineHolder(type, viewGroup);
                        mLines[type.ordinal()] = holder;

                        holder.diagramView.setTag(type);
                        holder.criterionView.setText(type.mNameID);
                        holder.diagramView.updateColors(colors[0], colors[1]);
                    }
                }

                updateViews();
            }
        } else {
            if (mAvailable) {
                mAvailable = false;
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateViews() {
        boolean animate = mAvailable && mSelected && mState == ViewPager.SCROLL_STATE_IDLE;

        // The scoreboard's participants are read as home at index 0 and away at index 1.
        Participant home = mScoreboard.getParticipants().get(0);
        Participant away = mScoreboard.getParticipants().get(1);

        for (Fields type : Fields.values()) {
            LiveStatisticPage.LineHolder holder = mLines[type.ordinal()];

            // Rows whose field the scoreboard does not mark visible keep whatever they showed
            // before.
            if (mScoreboard.hasVisibleField("score_board.scores." + type.name())) {
                Period[] periods = mScoreboard.getScores(type.name());

                // No period data shows dashes and an empty diagram.
                if (periods == null || periods.length < 1) {
                    holder.homeView.setText("-");
                    holder.awayView.setText("-");
                    holder.diagramView.updateValues(0, 0, true);
                } else {
                    for (Period p : periods) {
                        // Only the finished period is displayed, with values looked up by
                        // participant name. If none matches, the row keeps its previous values.
                        // Values that are not plain integers make parseInt throw
                        // NumberFormatException.
                        if (p.getIndex() != null && p.getIndex() == TennisScoreboard.PERIOD_255_FINISHED) {
                            String homeValue = p.getValue(home.getName());
                            String awayValue = p.getValue(away.getName());

                            holder.homeView.setText(homeValue);
                            holder.awayView.setText(awayValue);
                            holder.diagramView.updateValues(Integer.parseInt(homeValue), Integer.parseInt(awayValue), animate);
                        }
                    }
                }
            }
        }

        // Defaults used when the win-points field is hidden or invalid.
        String swpHomeValue = "-", swpAwayValue = "-";
        int swpHomeProgress = 0, swpAwayProgress = 0;
        if (mScoreboard.hasVisibleField("score_board.win_points")) {
            swpHomeProgress = mScoreboard.getWinPoints("player1");
            swpAwayProgress = mScoreboard.getWinPoints("player2");

            // A negative value on either side counts as missing: both progresses go back to 0 and
            // both labels stay "-".
            if (swpHomeProgress >= 0 && swpAwayProgress >= 0) {
                swpHomeValue = String.format(mContainer.getContext().getString(R.string.percent_value), swpHomeProgress);
                swpAwayValue = String.format(mContainer.getContext().getString(R.string.percent_value), swpAwayProgress);
            } else {
                swpHomeProgress = 0;
                swpAwayProgress = 0;
            }
        }
        // Each line is split to 100. For example, home 62 draws the home line as 62/38, and away
        // 55 draws the away line as 45/55, so the away share sits on the away-colour side.
        updateWinPoints(mSWPHomeLine, mSWPHomeValue, swpHomeValue, swpHomeProgress, 100 - swpHomeProgress);
        updateWinPoints(mSWPAwayLine, mSWPAwayValue, swpAwayValue, 100 - swpAwayProgress, swpAwayProgress);
    }

    private void updateWinPoints(@NonNull LineDiagram diagramView, @NonNull TextView valueView, @NonNull String value, int homeProgress, int awayProgress) {
        valueView.setText(value);
        // Same animation gate as updateViews() and checkStartAnimation().
        diagramView.updateValues(homeProgress, awayProgress, mAvailable && mSelected && mState == ViewPager.SCROLL_STATE_IDLE);
    }

    @Override
    public void onSelected() {
        mSelected = true;
        checkStartAnimation();
    }

    @Override
    public void onDeselected() {
        // Deselecting only stops later animations; running diagrams are not stopped.
        mSelected = false;
    }

    @Override
    public void onPageScrollStateChange(int state) {
        mState = state;
        checkStartAnimation();
    }

    @Override
    public void destroyView() {
        // Views are kept, but the next qualifying update() re-inflates them.
        mAvailable = false;
    }

    /**
     * mAvailable is set only after all holders and both service-points lines have been created, so
     * every element touched here exists.
     */
    private void checkStartAnimation() {
        if (mAvailable && mSelected && mState == ViewPager.SCROLL_STATE_IDLE) {
            for (LiveStatisticPage.LineHolder holder : mLines) {
                holder.diagramView.start();
            }

            mSWPHomeLine.start();
            mSWPAwayLine.start();
        }
    }
}
