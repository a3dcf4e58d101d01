/*
 * Remembers, per sport, whether a statistics page was collapsed, for the pages that extend this
 * class. A static sport ID picks the entry in a static map that all instances share. onExpanded
 * and onCollapsed record the state under that ID, and getCollapsedState reads it back, so
 * setSportID must run first or nothing is stored or read.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.util.UiHelper;

abstract class StatisticPage extends EventPage {
    protected static final int HANDLER_PADDING = UiHelper.getPixelForDp(
            BetdroidApplication.instance(), 14);

    // Used to store collapsed/expanded state for each sport
    private static Long sSportID;
    private static final LongSparseArray<Boolean> sCollapsedStates = new LongSparseArray<>();

    static void setSportID(Long sportID) {
        sSportID = sportID != null ? Long.valueOf(sportID) : sportID;
    }

    /**
     * Returns false when no sport is set or when no state has been recorded yet for that sport.
     */
    static boolean getCollapsedState() {
        return sSportID != null
                ? sCollapsedStates.get(sSportID, Boolean.valueOf(false))
                : false;
    }

    private static void setCollapsedState(boolean needsCollapse) {
        if (sSportID != null) {
            sCollapsedStates.put(sSportID, needsCollapse);
        }
    }

    @Override
    public int getMinimumContentHeight(Context context) {
        return context.getResources().getDimensionPixelOffset(
                R.dimen.event_details_page_collapsed_height);
    }

    @Override
    public void onExpanded() {
        super.onExpanded();
        setCollapsedState(false);
    }

    @Override
    public void onCollapsed() {
        super.onCollapsed();
        setCollapsedState(true);
    }

    abstract void onStatisticsPageStateChanged(boolean needsCollapse);
}
