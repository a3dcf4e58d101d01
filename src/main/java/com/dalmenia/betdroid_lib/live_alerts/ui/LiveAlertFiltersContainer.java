/*
 * Builds a row of two tappable text filters that set a LiveAlertsContainer's checks in one step
 * and mark themselves active from its state. createAlertFilters must run before any setter or
 * getActiveFilterTitle, because it creates the filter views they use. setAlertColors should come
 * first so the colours are in place when the filters are painted.
 */
package com.dalmenia.betdroid_lib.live_alerts.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;

/**
 * The All and Top filters over a LiveAlertsContainer: a tap on one checks those alerts. A filter shows as
 * active while exactly its alerts are checked.
 */
public class LiveAlertFiltersContainer extends LinearLayout {

    private TextView mAllFilter;
    private TextView mTopFilter;
    private int mColorDisabled;
    private int mColorActive;

    public LiveAlertFiltersContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAlertColors(int colorDisabled, int colorActive) {
        mColorDisabled = colorDisabled;
        mColorActive = colorActive;
    }

    public void createAlertFilters(final LiveAlertsContainer alertsContainer, final LiveAlertsContainer.OnCheckedAlertsChanged listener) {
        // A second call replaces the earlier filters rather than adding two more.
        removeAllViews();
        mAllFilter = addFilter(R.string.live_alerts_filter_all);
        mTopFilter = addFilter(R.string.live_alerts_filter_top);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both filters, so any view other than the All filter counts
                // as Top.
                if (v == mAllFilter) {
                    alertsContainer.checkAllAlerts();
                } else {
                    alertsContainer.checkTopAlerts();
                }
                // Both states are read back from the container rather than taken from the tap,
                // because All and Top can match at once. For example, when every alert is top,
                // both filters light up.
                setAllAlertsChecked(alertsContainer.isAllAlertsChecked());
                setTopAlertsChecked(alertsContainer.isTopAlertsChecked());
                // checkAllAlerts and checkTopAlerts do not call the container's own listener, so
                // the change is passed on here.
                listener.onCheckedAlertsChanged(alertsContainer.getCheckedLiveAlerts());
            }
        };
        mAllFilter.setOnClickListener(click);
        mTopFilter.setOnClickListener(click);
        // Filters start inactive; the owner syncs them after it presets the container's checks.
        setAllAlertsChecked(false);
        setTopAlertsChecked(false);
    }

    private TextView addFilter(int titleID) {
        TextView filter = new TextView(getContext());
        filter.setText(titleID);
        // These padding values are in pixels.
        filter.setPadding(32, 24, 32, 24);
        addView(filter);
        return filter;
    }

    public void setAllAlertsChecked(boolean checked) {
        setChecked(mAllFilter, checked);
    }

    public void setTopAlertsChecked(boolean checked) {
        setChecked(mTopFilter, checked);
    }

    private void setChecked(TextView filter, boolean checked) {
        filter.setSelected(checked);
        filter.setTextColor(checked ? mColorActive : mColorDisabled);
    }

    /** The title of the active filter (All before Top), or null when neither is. */
    public String getActiveFilterTitle() {
        if (mAllFilter.isSelected()) {
            return mAllFilter.getText().toString();
        }
        return mTopFilter.isSelected() ? mTopFilter.getText().toString() : null;
    }
}
