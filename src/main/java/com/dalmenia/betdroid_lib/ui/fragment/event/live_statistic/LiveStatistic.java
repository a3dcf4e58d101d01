/*
 * Contract for a live-statistics block: update builds or refreshes it from an event, available
 * reports whether an implementation currently has content, and the other callbacks pass on page
 * selection, scrolling and view teardown.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event.live_statistic;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.dalmenia.betdroid_lib.search.Event;

public interface LiveStatistic {
    boolean available();

    void update(@Nullable ViewGroup parent, @NonNull Event event, @ColorInt int scoreboardColor);

    void onSelected();

    void onDeselected();

    void onPageScrollStateChange(int state);

    void destroyView();
}
