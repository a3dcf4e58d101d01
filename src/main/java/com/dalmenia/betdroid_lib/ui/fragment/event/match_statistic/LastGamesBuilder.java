/*
 * Builds a statistics page that shows the recent results of the home and away teams side by side,
 * with a legend underneath. Each result is a coloured ring holding the outcome text, placed next
 * to the match date. createView reads the first event-statistics entry and pairs the two teams'
 * match lists index by index into rows. It fills two equal-weight columns split by a faint
 * divider, then appends a legend taken from entries 3 to 5 of shared string arrays. scale enlarges
 * both columns up to 1.3 times toward the divider and slides the legend down so it stays below
 * them. createView reads the lists without null checks, so it relies on the conditions that
 * isAvailable tests.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event.match_statistic;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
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
import com.dalmenia.betdroid_lib.search.EventStatistics;
import com.dalmenia.betdroid_lib.search.Statistics;
import com.dalmenia.betdroid_lib.ui.activity.AbstractActivity;
import com.dalmenia.betdroid_lib.util.UiHelper;
import com.nineoldandroids.view.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class LastGamesBuilder extends StatisticViewPage {

    /**
     * Width and height in pixels of each outcome ring, converted from 22 dp with the application
     * context when the builder is constructed; scale also uses it to estimate the height of one
     * row.
     */
    private final int CIRCLE_SIZE = UiHelper.getPixelForDp(BetdroidApplication.instance(), 22);
    /**
     * Equals the 2 dp top plus 3 dp bottom padding that fillMatchesView gives each row, so
     * CIRCLE_SIZE + CIRCLE_PADDING approximates one row's height.
     */
    private final int CIRCLE_PADDING = UiHelper.getPixelForDp(BetdroidApplication.instance(), 5);
    private LinearLayout resultsContainer;
    /**
     * Both columns are kept as fields because scale transforms them after the view is built.
     */
    private LinearLayout homeVertical;
    private LinearLayout awayVertical;
    /**
     * Kept so scale can translate it downward as the columns grow.
     */
    private View legendTable;
    /**
     * Kept so scale can stretch it vertically to match the scaled columns.
     */
    private View divider;

    @Override
    protected void createView(AbstractActivity activity) {
        mRootView = new LinearLayout(activity);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((LinearLayout) mRootView).setOrientation(LinearLayout.VERTICAL);
        // Clipping is turned off here and on resultsContainer so that columns enlarged by scale
        // can draw beyond their laid-out bounds.
        mRootView.setClipChildren(false);
        mRootView.setClipToPadding(false);

        resultsContainer = new LinearLayout(activity);

        ViewGroup.LayoutParams horizontalParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        resultsContainer.setLayoutParams(horizontalParams);
        resultsContainer.setOrientation(LinearLayout.HORIZONTAL);
        resultsContainer.setClipChildren(false);
        resultsContainer.setClipToPadding(false);

        homeVertical = new LinearLayout(activity);
        awayVertical = new LinearLayout(activity);

        // Zero width with weight 1 makes the two columns share the width left after the fixed
        // divider equally; one params object serves both columns.
        LinearLayout.LayoutParams verticalParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        verticalParams.weight = 1;
        homeVertical.setLayoutParams(verticalParams);
        awayVertical.setLayoutParams(verticalParams);

        homeVertical.setOrientation(LinearLayout.VERTICAL);
        awayVertical.setOrientation(LinearLayout.VERTICAL);

        // Only the first statistics entry is used, and the cast assumes it is an EventStatistics.
        EventStatistics lStat = (EventStatistics) mStatInfo.getEventsStatistic().get(0);
        List<EventStatistics.Match> homeLastMatches = lStat.getHome().getLastEvents();
        List<EventStatistics.Match> awayLastMatches = lStat.getAway().getLastEvents();

        // The longer list sets the row count and the shorter side gets null. For example, with 5
        // home and 3 away matches, rows 3 and 4 carry a null away match, and fillMatchesView adds
        // no away view for them.
        int rowsCount = Math.max(homeLastMatches.size(), awayLastMatches.size());

        for (int i = 0; i < rowsCount; i++) {
            DataTableRow row = new DataTableRow(i < homeLastMatches.size() ? homeLastMatches.get(i) : null, i < awayLastMatches.size() ? awayLastMatches.get(i) : null);
            fillMatchesView(activity, homeVertical, awayVertical, row);
        }

        divider = new View(activity);
        // 2 px wide with weight 0, so the divider keeps a fixed width while the weighted columns
        // take the rest.
        LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT);
        divParams.gravity = Gravity.CENTER;
        divParams.weight = 0;
        divider.setLayoutParams(divParams);
        divider.setBackgroundColor(activity.getResources().getColor(R.color.white));
        ViewHelper.setAlpha(divider, 0.2f);

        legendTable = createLegendTable(activity);

        resultsContainer.addView(homeVertical);
        resultsContainer.addView(divider);
        resultsContainer.addView(awayVertical);

        ((LinearLayout)mRootView).addView(resultsContainer);
        ((LinearLayout)mRootView).addView(legendTable);

        // Top-left pivot, so the home column grows right and down; scale sets the pivot again on
        // every call.
        ViewHelper.setPivotX(homeVertical, 0);
        ViewHelper.setPivotY(homeVertical, 0);
    }

    @Override
    public boolean isAvailable() {
        // Stays false when mStatInfo is null; it is true only if the first entry has non-null home
        // and away teams whose last-events lists are non-null and non-empty.
        boolean isAvailFor = false;
        if (mStatInfo != null) {
            List<Statistics> eventStatistics = mStatInfo.getEventsStatistic();

            isAvailFor = eventStatistics != null && eventStatistics.size() > 0 &&
                    ((EventStatistics) eventStatistics.get(0)).getAway() != null && ((EventStatistics) eventStatistics.get(0)).getAway().getLastEvents() != null && ((EventStatistics) eventStatistics.get(0)).getAway().getLastEvents().size() > 0 &&
                    ((EventStatistics) eventStatistics.get(0)).getHome() != null && ((EventStatistics) eventStatistics.get(0)).getHome().getLastEvents() != null && ((EventStatistics) eventStatistics.get(0)).getHome().getLastEvents().size() > 0;
        }
        return isAvailFor;
    }

    /**
     * Pairs the home and away match at one list index; either side is null when that team has
     * fewer matches.
     */
    private class DataTableRow {
        final EventStatistics.Match awayMatch;
        final EventStatistics.Match homeMatch;

        public DataTableRow(EventStatistics.Match homeMatch, EventStatistics.Match awayMatch) {
            this.awayMatch = awayMatch;
            this.homeMatch = homeMatch;
        }
    }

    /**
     * Builds a home row (ring, then left-aligned date) and a mirrored away row (right-aligned
     * date, then ring). Each row is added to its column only when its match is non-null.
     */
    private void fillMatchesView(AbstractActivity activity, ViewGroup homeContainer, ViewGroup awayContainer, DataTableRow row) {
        // A fresh formatter per call, handed to getDateOfEvent; Locale.US fixes the digits
        // regardless of the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        LinearLayout homeView = new LinearLayout(activity);
        homeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        homeView.setOrientation(LinearLayout.HORIZONTAL);
        View homeCircle = getCircleView(activity, row.homeMatch);
        homeView.addView(homeCircle);

        // Inflated with a null parent, so the layout's root params are not applied; text size,
        // colour and padding are set in code instead.
        TextView homeDate = (TextView) LayoutInflater.from(activity).inflate(R.layout.league_table_text_view, null);
        homeDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        homeDate.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        homeDate.setText(row.homeMatch != null ? row.homeMatch.getDateOfEvent(dateFormat) : "");
        homeDate.setTextColor(ContextCompat.getColor(activity, R.color.statistic_last_games_text_color));
        homeDate.setPadding(UiHelper.getPixelForDp(activity, 10), 0, 0, 0);
        homeView.addView(homeDate);

        LinearLayout awayView = new LinearLayout(activity);
        LinearLayout.LayoutParams awayParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Right gravity plus the reversed child order keeps the away ring at the outer right edge.
        awayView.setGravity(Gravity.RIGHT);
        awayView.setLayoutParams(awayParams);
        awayView.setOrientation(LinearLayout.HORIZONTAL);

        TextView awayDate = (TextView) LayoutInflater.from(activity).inflate(R.layout.league_table_text_view, null);
        awayDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        awayDate.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        awayDate.setText(row.awayMatch != null ? row.awayMatch.getDateOfEvent(dateFormat) : "");
        awayDate.setTextColor(ContextCompat.getColor(activity, R.color.statistic_last_games_text_color));
        awayDate.setPadding(0, 0, UiHelper.getPixelForDp(activity, 10), 0);
        awayView.addView(awayDate);

        View awayCircle = getCircleView(activity, row.awayMatch);
        awayView.addView(awayCircle);

        int paddingTop = UiHelper.getPixelForDp(activity, 2);
        int paddingBottom = UiHelper.getPixelForDp(activity, 3);

        homeView.setPadding(0, paddingTop, 0, paddingBottom);
        awayView.setPadding(0, paddingTop, 0, paddingBottom);

        if (row.homeMatch != null) {
            homeContainer.addView(homeView);
        }

        if (row.awayMatch != null) {
            awayContainer.addView(awayView);
        }
    }


    /**
     * The scale factor is 1 + 0.3 × progress, so it is 1.0 at progress 0 and 1.3 at progress 1.
     * The home column grows rightward from its left edge and the away column leftward from its
     * right edge, so both grow toward the divider.
     */
    @Override
    protected void scale(float progress) {
        if (mRootView != null) {
            ViewHelper.setPivotX(homeVertical, 0);
            ViewHelper.setPivotY(homeVertical, 0);
            ViewHelper.setScaleX(homeVertical, 0.3f * progress + 1.0f);
            ViewHelper.setScaleY(homeVertical, 0.3f * progress + 1.0f);

            // The pivot uses the column's current width, which is 0 before layout, so it only
            // takes effect once the view has been measured.
            ViewHelper.setPivotX(awayVertical, awayVertical.getWidth());
            ViewHelper.setPivotY(awayVertical, 0);
            ViewHelper.setScaleX(awayVertical, 0.3f * progress + 1.0f);
            ViewHelper.setScaleY(awayVertical, 0.3f * progress + 1.0f);

            // The divider is stretched only vertically, from its top, so it keeps its 2 px width
            // while matching the taller columns.
            ViewHelper.setPivotY(divider, 0);
            ViewHelper.setScaleY(divider, 0.3f * progress + 1.0f);

            // Pushes the legend below the enlarged columns using the taller column's row count. At
            // density 1 with 5 rows: 5 * (22 + 5) * 0.35 = 47.25 px at progress 1.
            double translation = Math.max(homeVertical.getChildCount(), awayVertical.getChildCount()) * (CIRCLE_SIZE + CIRCLE_PADDING) * 0.35;
            ViewHelper.setTranslationY(legendTable , (float)(progress * translation));
        }
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {

    }

    /**
     * A null match gives an empty plain View with no size set. Otherwise it returns a TextView
     * showing the outcome text in white 14 dp, centred on a ring in the outcome's colour.
     */
    private View getCircleView(AbstractActivity activity, EventStatistics.Match match) {
        View circle;

        if (match == null) {
            circle = new View(activity);
        } else {
            TextView circleText = new TextView(activity);
            circle = circleText;

            EventStatistics.EventOutcome outCome = match.getEventOutcome();
            circleText.setText(outCome.getText());
            circleText.setTextColor(0xffffffff);
            circleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            circleText.setGravity(Gravity.CENTER);
            circleText.setBackgroundDrawable(getCircleDrawable(activity, outCome.getColor()));
            // Equal fixed pixel width and height keep the oval drawable a circle.
            circleText.setWidth(CIRCLE_SIZE);
            circleText.setHeight(CIRCLE_SIZE);
        }

        return circle;
    }

    /**
     * A transparent fill with a 1.5 dp stroke in the given colour draws a ring rather than a
     * filled disc.
     */
    private Drawable getCircleDrawable(AbstractActivity activity, int color) {
        GradientDrawable drawable = new GradientDrawable();

        drawable.setColor(Color.TRANSPARENT);
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setStroke(UiHelper.getPixelForDp(activity, 1.5f), color);

        return drawable;
    }

    /**
     * Fails with IllegalStateException when the name and description arrays differ in length. It
     * uses only entries 3 to 5, so the arrays need at least six items, and it skips any entry
     * whose description is empty.
     */
    private View createLegendTable(AbstractActivity activity) {
        TableLayout legendTable = new TableLayout(activity);

        // Column 1 holds the descriptions and stretches to fill the width left after the name
        // column.
        legendTable.setColumnStretchable(1, true);
        TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

        int horizontalPadding = UiHelper.getPixelForDp(activity, 6);
        int paddingBottom = UiHelper.getPixelForDp(BetdroidApplication.instance(), 4);

        legendTable.setLayoutParams(tableParams);
        String[] columnNames = activity.getResources().getStringArray(R.array.statistic_league_table_column_names);
        String[] columnDescription = activity.getResources().getStringArray(R.array.statistic_league_table_column_description);

        if (columnNames.length != columnDescription.length) {
            throw new IllegalStateException("Size of names array and descriptions array must be the same!");
        }

        for (int j = 3; j < 6; j++) {
            if (!columnDescription[j].equals("")) {

                TableRow tableRow = new TableRow(activity);
                tableRow.setPadding(0, 0, 0, paddingBottom);

                TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams();
                rowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                rowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                TextView columnNameCell = buildLegendCell(activity, columnNames[j]);
                columnNameCell.setPadding(0, 0, horizontalPadding, 0);
                TextView columnDescriptionCell = buildLegendCell(activity, columnDescription[j]);

                tableRow.addView(columnNameCell);
                tableRow.addView(columnDescriptionCell);

                legendTable.addView(tableRow);
            }
        }

        return legendTable;
    }

    /**
     * Returns a wrap-content 12 dp TextView in the legend colour; the caller adds padding where
     * needed.
     */
    private TextView buildLegendCell(AbstractActivity activity, String cellContent) {
        TableRow.LayoutParams cellLayoutParams = new TableRow.LayoutParams();
        cellLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        cellLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TextView result = new TextView(activity);
        result.setLayoutParams(cellLayoutParams);
        result.setText(cellContent);
        result.setTextColor(ContextCompat.getColor(activity, R.color.statistic_last_games_legend_text_color));
        result.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        return result;
    }
}
