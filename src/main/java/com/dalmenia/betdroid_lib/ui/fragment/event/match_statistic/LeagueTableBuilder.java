/*
 * Builds a statistics page that shows a league table inside a LockedScrollView, toggled between
 * expanded and collapsed by taps in its tap zone. createMiniLeagueTable adds a header row, one row
 * per team and legend rows to a TableLayout. Every added view is recorded in order in
 * mLeagueTableRows, and dividers are also recorded in mDividers. scale shifts each recorded view
 * up by its index times mRowHeight at progress 0, shrinking the offset to zero and fading the
 * dividers in as progress reaches 1. The lifecycle callbacks lock the scroll view when collapsed,
 * unlock it when expanded or dragging, and return it to the top on collapse, pause or deselection.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event.match_statistic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.search.LeagueStatistics;
import com.dalmenia.betdroid_lib.search.Statistics;
import com.dalmenia.betdroid_lib.ui.activity.AbstractActivity;
import com.dalmenia.betdroid_lib.ui.view.LockedScrollView;
import com.dalmenia.betdroid_lib.util.UiHelper;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class LeagueTableBuilder extends StatisticViewPage {
    /**
     * Minimum width of the name cell in each legend row, so the descriptions line up even for
     * short names.
     */
    private final int CELL_MIN_WIDTH = UiHelper.getPixelForDp(BetdroidApplication.instance(), 30);
    /**
     * 1 dp; besides setting the divider's height, it is the top and bottom padding of every cell
     * built by getTableTextView.
     */
    private final int DIVIDER_HEIGHT = UiHelper.getPixelForDp(BetdroidApplication.instance(), 1);
    private final int PADDING_8_DP = UiHelper.getPixelForDp(BetdroidApplication.instance(), 8);
    private final int PADDING_6_DP = UiHelper.getPixelForDp(BetdroidApplication.instance(), 6);
    private final int PADDING_5_DP = UiHelper.getPixelForDp(BetdroidApplication.instance(), 5);
    private final int DIVIDER_COLOR = ContextCompat.getColor(BetdroidApplication.instance(), R.color.league_table_divider);

    /**
     * Every view added to the table, in add order, including dividers and legend rows; a view's
     * index sets its offset in scale, so this order must match the order the views were added to
     * the table.
     */
    private List<View> mLeagueTableRows = new ArrayList<>();
    private List<View> mDividers = new ArrayList<>();

    /**
     * One fifth of the league_table_row_height dimension, in pixels, truncated to int; it is the
     * per-index step used by scale.
     */
    private int mRowHeight;

    @Override
    protected void createView(final AbstractActivity activity) {
        mRootView = new LockedScrollView(activity);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        ((LockedScrollView)mRootView).setListener(new LockedScrollView.OnTapInTapZoneListener() {
            @Override
            public void doAction() {
                if (mExpanded) {
                    doCollapse();
                } else {
                    doExpand();
                }
            }
        });
        // The row count comes from the first league-statistics entry; createMiniLeagueTable adds a
        // header row on top of it.
        ViewGroup leagueTable = (ViewGroup) createMiniLeagueTable(activity, ((LeagueStatistics) mStatInfo.getLeaguesStatistics().get(0)).getTableRows().size());
        leagueTable.setClipChildren(false);
        leagueTable.setClipToPadding(false);
        mRootView.addView(leagueTable);

        // Example: if the dimension is 40 px, mRowHeight is 8, so at progress 0 the view at index
        // 3 sits 24 px higher than its laid-out place.
        mRowHeight = (int) (activity.getResources().getDimension(R.dimen.league_table_row_height) / 5f);
    }

    @Override
    public boolean isAvailable() {
        boolean isAvailFor = false;
        if (mStatInfo != null) {
            List<Statistics> leaguesStatistics = mStatInfo.getLeaguesStatistics();

            isAvailFor = leaguesStatistics != null && !leaguesStatistics.isEmpty() &&
                    ((LeagueStatistics) leaguesStatistics.get(0)).getTableRows() != null;
        }
        return isAvailFor;
    }

    private View createMiniLeagueTable(AbstractActivity activity, int rowsCount) {
        // Clearing first keeps a rebuild from leaving stale views in the lists that scale walks.
        mLeagueTableRows.clear();
        mDividers.clear();

        LeagueStatistics lStat = (LeagueStatistics) mStatInfo.getLeaguesStatistics().get(0);
        List<LeagueStatistics.LeagueTableRow> tableRows = lStat.getTableRows();

        TableLayout tableLayout = new TableLayout(activity);
        tableLayout.setColumnStretchable(1, true);

        TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        tableLayout.setLayoutParams(tableParams);

        // The loop runs rowsCount + 1 times: index 0 is the header (null row) and index i shows
        // tableRows.get(i - 1). For example, 3 teams give 4 rows.
        for (int i = 0; i <= rowsCount; i++) {
            View leagueTableRow = createLeagueTableRow(activity, i == 0 ? null : tableRows.get(i - 1));
            tableLayout.addView(leagueTableRow);
            mLeagueTableRows.add(leagueTableRow);

            // Dividers are built only on Honeycomb and later, so on older versions mDividers stays
            // empty and rows sit at consecutive indices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                View divider = createDivider(activity);
                tableLayout.addView(divider);
                mLeagueTableRows.add(divider);

                mDividers.add(divider);
            }
        }

        String[] columnNames = activity.getResources().getStringArray(R.array.statistic_league_table_column_names);
        String[] columnDescription = activity.getResources().getStringArray(R.array.statistic_league_table_column_description);
        // Adds a legend row for each column name with a non-empty description. Unlike
        // LastGamesBuilder, there is no length check here, so the description array must be at
        // least as long as the names.
        for (int j = 0; j < columnNames.length; j++) {
            if (!columnDescription[j].equals("")) {
                View tableRow = createLegendTableRow(activity, columnNames[j], columnDescription[j]);
                tableLayout.addView(tableRow);
                mLeagueTableRows.add(tableRow);
            }
        }

        return tableLayout;
    }

    /**
     * Margins are set after the params are attached; it is the same object, so they apply at the
     * next layout. The divider starts fully transparent and only scale fades it in.
     */
    private View createDivider(AbstractActivity activity) {
        View divider = new View(activity);
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, DIVIDER_HEIGHT);
        divider.setLayoutParams(params);
        params.setMargins(0, 0, 0, PADDING_8_DP);
        divider.setBackgroundColor(DIVIDER_COLOR);
        ViewHelper.setAlpha(divider, 0f);
        return divider;
    }

    @SuppressLint("RtlHardcoded")
    private View createLeagueTableRow(Context context, @Nullable LeagueStatistics.LeagueTableRow row) {
        TableRow tRow = new TableRow(context);
        boolean isTitle = (row == null);

        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, PADDING_8_DP);
        tRow.setLayoutParams(layoutParams);

        TextView posView = getTableTextView(context, isTitle, PADDING_5_DP);
        posView.setText(isTitle ? "#" : String.valueOf(row.getPositionTotal()));
        tRow.addView(posView);

        TextView teamView = getTableTextView(context, isTitle, PADDING_5_DP);
        teamView.setText(isTitle ? context.getString(R.string.statistic_league_table_column_team_name) : row.getTeam().getTeamName());
        teamView.setGravity(Gravity.LEFT);
        teamView.setSingleLine(true);
        // With a zero maximum width the team name does not widen column 1. That column takes the
        // leftover space through stretching, and long names are cut with an ellipsis on one line.
        teamView.setMaxWidth(0);
        teamView.setEllipsize(TextUtils.TruncateAt.END);
        tRow.addView(teamView);

        TextView pView = getTableTextView(context, isTitle, PADDING_8_DP);
        pView.setText(isTitle ? context.getString(R.string.statistic_league_table_column_played_name) : String.valueOf(row.getMatchesTotal()));
        tRow.addView(pView);

        TextView wView = getTableTextView(context, isTitle, PADDING_8_DP);
        wView.setText(isTitle ? context.getString(R.string.statistic_league_table_column_won_name) : String.valueOf(row.getWinTotal()));
        tRow.addView(wView);

        TextView dView = getTableTextView(context, isTitle, PADDING_8_DP);
        dView.setText(isTitle ? context.getString(R.string.statistic_league_table_column_draw_name) : String.valueOf(row.getDrawTotal()));
        tRow.addView(dView);

        TextView lView = getTableTextView(context, isTitle, PADDING_8_DP);
        lView.setText(isTitle ? context.getString(R.string.statistic_league_table_column_lost_name) : String.valueOf(row.getLossTotal()));
        tRow.addView(lView);

        TextView gfView = getTableTextView(context, isTitle, PADDING_8_DP);
        gfView.setText(isTitle ? context.getString(R.string.statistic_league_table_column_goalsfor_name) : String.valueOf(row.getGoalsFor()));
        tRow.addView(gfView);

        TextView gaView = getTableTextView(context, isTitle, PADDING_8_DP);
        gaView.setText(isTitle ? context.getString(R.string.statistic_league_table_column_goalsagainst_name) : String.valueOf(row.getGoalsAgainst()));
        tRow.addView(gaView);

        TextView ptView = getTableTextView(context, isTitle, PADDING_8_DP);
        ptView.setText(isTitle ? context.getString(R.string.statistic_league_table_column_points_name) : String.valueOf(row.getPoints()));
        tRow.addView(ptView);
        return tRow;
    }

    /**
     * Built as a LinearLayout rather than a TableRow, so the TableLayout treats it as one
     * full-width row outside the column grid.
     */
    private View createLegendTableRow(AbstractActivity activity, String name, String description) {
        LinearLayout tRow = new LinearLayout(activity);

        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, PADDING_8_DP);
        tRow.setLayoutParams(layoutParams);

        tRow.setOrientation(LinearLayout.HORIZONTAL);

        TextView columnNameCell = buildLegendCell(activity, name);
        columnNameCell.setMinWidth(CELL_MIN_WIDTH);
        columnNameCell.setPadding(PADDING_6_DP, 0, 0, 0);
        columnNameCell.setGravity(Gravity.CENTER_VERTICAL);

        TextView columnDescCell = buildLegendCell(activity, description);
        columnDescCell.setPadding(PADDING_6_DP, 0, 0, 0);
        columnDescCell.setGravity(Gravity.CENTER_VERTICAL);

        tRow.addView(columnNameCell);
        tRow.addView(columnDescCell);

        return tRow;
    }

    @SuppressLint("RtlHardcoded")
    private TextView buildLegendCell(AbstractActivity activity, String cellContent) {
        // Starts from the header styling with 1 px side padding; this method replaces the colour,
        // and createLegendTableRow replaces the padding.
        TextView result = getTableTextView(activity, true, 1);
        result.setText(cellContent);
        result.setTextColor(ContextCompat.getColor(activity, R.color.statistic_grey));
        result.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5f);
        result.setGravity(Gravity.LEFT);
        return result;
    }

    /**
     * Each view's offset is -(mRowHeight × i × (1 - progress)). With mRowHeight 8, index 4 is
     * shifted 32 px up at progress 0, 16 px at 0.5 and 0 at 1, so the rows overlap at progress 0
     * and spread to their laid-out places at progress 1.
     */
    @Override
    protected void scale(float progress) {
        if (mRootView != null) {
            for (int i = 0; i < mLeagueTableRows.size(); i++) {
                ViewHelper.setTranslationY(mLeagueTableRows.get(i), -(mRowHeight * i - mRowHeight * i * progress));
            }
            for (View divider : mDividers) {
                ViewHelper.setAlpha(divider, progress);
            }
        }
    }

    @Override
    public void onCollapse() {
        super.onCollapse();
        if (mRootView != null) {
            // Scrolls back to the top only when the view is not already there.
            if (mRootView.getScrollY() != 0) {
                ((LockedScrollView)mRootView).smoothScrollTo(0, 0);
            }
        }
    }

    @Override
    public void onExpand() {
        super.onExpand();
    }

    @Override
    public void onExpanded() {
        // The scroll view is unlocked only once expansion has finished, and it is locked again in
        // onCollapsed.
        super.onExpanded();
        if (mRootView != null) {
            ((LockedScrollView)mRootView).setLocked(false);
        }
    }

    @Override
    public void onCollapsed() {
        super.onCollapsed();
        if (mRootView != null) {
            ((LockedScrollView)mRootView).setLocked(true);
        }
    }

    /**
     * Dragging resets the scroll to the top and unlocks the scroll view.
     */
    @Override
    public void onStartDragging() {
        super.onStartDragging();
        if (mRootView != null) {
            ((LockedScrollView)mRootView).smoothScrollTo(0, 0);
            ((LockedScrollView)mRootView).setLocked(false);
        }
    }

    /**
     * Inflated with a null parent; it pads the cell by the given amount on both sides and 1 dp
     * above and below, and colours it as a header or white.
     */
    private TextView getTableTextView(Context context, boolean isTitle, int horizontalPadding) {
        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.league_table_text_view, null);
        tv.setPadding(horizontalPadding, DIVIDER_HEIGHT, horizontalPadding, DIVIDER_HEIGHT);
        tv.setTextColor(ContextCompat.getColor(context,
                isTitle ? R.color.statistic_league_table_header_text : R.color.white));
        return tv;
    }

    @Override
    public void onPageSelected(boolean isFragmentSelected) {
        super.onPageSelected(isFragmentSelected);
        // Leaving the page resets the scroll at once, without animation.
        if (!isFragmentSelected) {
            resetScrollViewPosition();
        }
    }

    @Override
    public void onFragmentPause() {
        resetScrollViewPosition();
    }

    @Override
    public void onFragmentResume() {

    }

    private void resetScrollViewPosition() {
        if (mRootView != null) {
            mRootView.scrollTo(0, 0);
        }
    }
}
