/*
 * Lays out one text row per alert and keeps which alerts are checked in a list of its own, apart
 * from the rows; updateRows repaints every row from that list. A tap toggles one alert and tells
 * the listener. setCheckedAlerts and the check helpers only repaint and do not tell the listener,
 * so callers must sync anything that depends on the checks. The All and Top tests compare lists in
 * the sport's order.
 */
package com.dalmenia.betdroid_lib.live_alerts.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.live_alerts.LiveAlert;

import java.util.ArrayList;
import java.util.List;

/**
 * The alerts of a sport, one row each: a tap checks or unchecks the alert. A checked alert shows in the
 * active colour, the others in the disabled one.
 */
public class LiveAlertsContainer extends LinearLayout {

    public interface OnCheckedAlertsChanged {
        void onCheckedAlertsChanged(List<LiveAlert> checkedAlerts);
    }

    /**
     * The alerts in the order of their rows: child i is the row of mAlerts.get(i), which
     * updateRows relies on.
     */
    private final List<LiveAlert> mAlerts = new ArrayList<>();
    /**
     * Checked alerts in the order they were checked; getCheckedLiveAlerts puts them back in the
     * sport's order.
     */
    private final List<LiveAlert> mChecked = new ArrayList<>();
    private int mColorDisabled;
    private int mColorActive;

    public LiveAlertsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAlertColors(int colorDisabled, int colorActive) {
        mColorDisabled = colorDisabled;
        mColorActive = colorActive;
    }

    public void createLiveAlerts(List<LiveAlert> alerts, final OnCheckedAlertsChanged listener) {
        // Earlier checks are not cleared, but only those that are still among the new alerts count
        // or show.
        mAlerts.clear();
        mAlerts.addAll(alerts);
        removeAllViews();
        for (final LiveAlert alert : alerts) {
            TextView row = new TextView(getContext());
            row.setText(alert.getTitleID());
            row.setPadding(32, 24, 32, 24);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns false when the alert was not checked, so this one call both
                    // unchecks and decides whether to add.
                    if (!mChecked.remove(alert)) {
                        mChecked.add(alert);
                    }
                    updateRows();
                    listener.onCheckedAlertsChanged(getCheckedLiveAlerts());
                }
            });
            addView(row);
        }
        updateRows();
    }

    public void setCheckedAlerts(List<LiveAlert> alerts) {
        mChecked.clear();
        mChecked.addAll(alerts);
        updateRows();
    }

    public void checkTopAlerts() {
        setCheckedAlerts(getTopAlerts());
    }

    public void checkAllAlerts() {
        setCheckedAlerts(mAlerts);
    }

    /** The checked alerts, in the sport's order. */
    public List<LiveAlert> getCheckedLiveAlerts() {
        List<LiveAlert> checked = new ArrayList<>();
        for (LiveAlert alert : mAlerts) {
            if (mChecked.contains(alert)) {
                checked.add(alert);
            }
        }
        return checked;
    }

    public boolean isAllAlertsChecked() {
        // The list comparison works because getCheckedLiveAlerts follows mAlerts' order. With no
        // alerts, an empty list equals an empty one, so this test and the top test are both true.
        return getCheckedLiveAlerts().equals(mAlerts);
    }

    /** True when exactly the top alerts are checked. */
    public boolean isTopAlertsChecked() {
        // For example, with alerts A, B and C where A and C are top, tapping C then A leaves
        // mChecked as [C, A]. The checked list is then [A, C], which equals the top list.
        return getCheckedLiveAlerts().equals(getTopAlerts());
    }

    private List<LiveAlert> getTopAlerts() {
        List<LiveAlert> top = new ArrayList<>();
        for (LiveAlert alert : mAlerts) {
            if (alert.isTop()) {
                top.add(alert);
            }
        }
        return top;
    }

    private void updateRows() {
        for (int i = 0; i < getChildCount(); i++) {
            boolean checked = mChecked.contains(mAlerts.get(i));
            getChildAt(i).setSelected(checked);
            ((TextView) getChildAt(i)).setTextColor(checked ? mColorActive : mColorDisabled);
        }
    }
}
