/*
 * Shows a list of tab descriptions as centred TextViews in a horizontal LinearLayout inside a
 * scroll view. update rebuilds both the views and mTabs, a list kept in the same order, so an
 * index names the same tab in each. A view's click, selectTabWithIndex and selectTabWithId all
 * lead to showSelected, which marks and bolds one tab and scrolls it to the centre. The listener
 * hears a selection only when notifyListener is true, and never from update.
 */
package com.dalmenia.betdroid_lib.ui.view.tabs;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrollable row of text tabs, one selected. Tapping a tab selects it and tells the listener;
 * the code can select a tab by index or id, with or without telling the listener.
 */
public class TabLayout extends HorizontalScrollView {

    /** What a tab shows and the id it is found by. */
    public interface TabContent {
        String getTabTitle();

        long getTabId();
    }

    public interface Listener {
        void onTabClicked(TabContent content, int position);
    }

    public static TabContent newTab(final String title, final long id) {
        return new TabContent() {
            @Override
            public String getTabTitle() {
                return title;
            }

            @Override
            public long getTabId() {
                return id;
            }
        };
    }

    private final LinearLayout mTabsContainer;
    private final List<TabContent> mTabs = new ArrayList<>();
    private Listener mListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The container is the scroll view's single child, as HorizontalScrollView allows; the
        // tabs go into it, not into this view.
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** Shows these tabs, the one at selectedIndex selected (-1: none). */
    public void update(List<? extends TabContent> tabs, int selectedIndex) {
        mTabs.clear();
        mTabsContainer.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < tabs.size(); i++) {
            // A final copy of i, so each tab's click listener selects its own position.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i).getTabTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTabWithIndex(index, true);
                }
            });
            // mTabs is filled in step with the container, which keeps their indexes matching.
            mTabs.add(tabs.get(i));
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // An index of -1 or out of range marks no tab and scrolls nowhere, and the listener is not
        // called.
        showSelected(selectedIndex);
    }

    public void selectTabWithIndex(int index, boolean notifyListener) {
        // Out-of-range indexes, including any index on an empty list, are ignored without a
        // notification.
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        showSelected(index);
        if (notifyListener && mListener != null) {
            mListener.onTabClicked(mTabs.get(index), index);
        }
    }

    public void selectTabWithId(long id, boolean notifyListener) {
        for (int i = 0; i < mTabs.size(); i++) {
            // The first tab with this id wins; with no match nothing changes.
            if (mTabs.get(i).getTabId() == id) {
                selectTabWithIndex(i, notifyListener);
                return;
            }
        }
    }

    private void showSelected(int index) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setSelected(i == index);
            tab.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
        if (index >= 0 && index < mTabsContainer.getChildCount()) {
            final View tab = mTabsContainer.getChildAt(index);
            // Posting defers reading the tab's left edge and the widths until the runnable runs,
            // rather than during this call.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab, e.g. left 400, tab width 100 and view width 300 scroll to
                    // 300, showing 300..600 with the tab at 400..500.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }
}
