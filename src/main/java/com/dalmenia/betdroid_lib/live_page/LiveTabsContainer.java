/*
 * Shows a horizontal row of tabs, one per LiveData entry, each with a title and event count, and
 * highlights one selected tab. update() rebuilds the tab views only when the entry count changes
 * and otherwise rebinds the existing ones; tab clicks are reported to the Listener as the tab's
 * child index. The view expects a HorizontalScrollView parent, which onActiveItemChanged scrolls
 * to centre the active tab. setItemActive keeps mSelectedView and mSelectedTabId current whenever
 * a tab is made active.
 */
package com.dalmenia.betdroid_lib.live_page;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.search.LiveData;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class LiveTabsContainer extends LinearLayout implements View.OnClickListener {
    /**
     * Null until the first update with a non-empty list.
     */
    private List<View>          mTabs;
    private Listener            mListener;
    private View                mSelectedView;
    /**
     * Lets a later update with a null selection keep the previously selected tab.
     */
    private Long                mSelectedTabId;

    interface Listener {
        /**
         * Position is the tab's child index, which matches the index in the LiveData list because
         * tabs are added in list order after removeAllViews.
         */
        void onLiveTabClicked(int position);
    }

    public LiveTabsContainer(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public LiveTabsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Appends views without clearing, so callers must call removeAllViews first, as update does.
     */
    private void createTabs(int marketGroupsCount){
        mTabs = new ArrayList<>();
        for (int i = 0; i < marketGroupsCount; i++) {
            LayoutInflater li = LayoutInflater.from(getContext());
            View v = li.inflate(R.layout.live_tab, null);
            v.setOnClickListener(this);
            mTabs.add(v);
            addView(v);
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * An empty list is ignored and the current tabs stay. The selection falls back from the given
     * id, to the last selected id, to the first entry's id.
     */
    public void update(List<LiveData> liveData, Long selectedTabId) {
        if (!liveData.isEmpty() ) {

            if (selectedTabId == null) {
                if (mSelectedTabId != null) {
                    selectedTabId = mSelectedTabId;
                } else {
                    selectedTabId = liveData.get(0).getId();
                }
            }

            // Same size means the existing views are reused and only their tags, text and active
            // state are rebound.
            if (mTabs == null || mTabs.size() != liveData.size()) {
                removeAllViews();
                createTabs(liveData.size());
            }

            for (int i = 0; i < mTabs.size(); i++) {
                View tabView = mTabs.get(i);
                LiveData data = liveData.get(i);
                // The tag carries the sport id so setItemActive can record mSelectedTabId.
                tabView.setTag(data.getId());
                setItemValue(tabView, data.getName(), data.getNumberOfEvents());
                if (selectedTabId.equals(data.getId())) {
                    setItemActive(tabView, true);
                } else {
                    setItemActive(tabView, false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // setListener must be called before a tab can be clicked.
        mListener.onLiveTabClicked(indexOfChild(v));
    }

    /**
     * An out-of-range position gives a null child and does nothing; otherwise the previously
     * selected view is switched off before the new one is switched on.
     */
    public void onActiveItemChanged(int position, boolean smoothScroll) {
        View view = getChildAt(position);
        if (view != null) {
            adjustItemInScroll(view, smoothScroll);
            setItemActive(mSelectedView, false);
            setItemActive(view, true);
        }
    }

    /**
     * Also uppercases the title. Only activation records the selection; deactivating a tab leaves
     * mSelectedView and mSelectedTabId as they were.
     */
    private void setItemActive(View v, boolean active) {
        TextView title = (TextView)v.findViewById(R.id.live_tab_title);
        TextView count = (TextView)v.findViewById(R.id.live_tab_count);
        View line = v.findViewById(R.id.live_tab_line);
        String upperCase = title.getText().toString().toUpperCase();
        title.setText(upperCase);
        title.setTypeface(Typeface.create(title.getTypeface(), active ? Typeface.BOLD : Typeface.NORMAL));
        int textColor = ContextCompat.getColor(getContext(), active ? R.color.live_tabs_title_selected : R.color.live_tabs_title);
        title.setTextColor(textColor);
        count.setTextColor(textColor);
        line.setVisibility(active == true ? VISIBLE : GONE);
        if (active) {
            mSelectedView = v;
            mSelectedTabId = (Long)v.getTag();
        }
    }

    private void setItemValue(View v, String titleText, int countValue) {
        TextView title = (TextView)v.findViewById(R.id.live_tab_title);
        TextView count = (TextView)v.findViewById(R.id.live_tab_count);
        count.setText(String.valueOf(countValue));
        // INVISIBLE rather than GONE, so a zero count still keeps its space in the tab layout.
        count.setVisibility(countValue == 0 ? INVISIBLE : VISIBLE);
        title.setText(titleText);
        title.setTypeface(Typeface.create(title.getTypeface(), Typeface.BOLD));
        // The width is measured on the bold, uppercased title plus 2dp, which fits the text
        // setItemActive produces, so the tab keeps one width when it toggles between bold and
        // normal.
        float textWidth = title.getPaint().measureText(title.getText().toString().toUpperCase()) + UiHelper.getPixelForDp(v.getContext(), 2);
        title.getLayoutParams().width = (int)textWidth;
        title.requestLayout();
    }

    private void adjustItemInScroll(final View view, boolean smoothScroll) {
        // Assumes the parent is a HorizontalScrollView; any other parent fails this cast.
        final HorizontalScrollView scrollView = (HorizontalScrollView)getParent();
        Rect scrollBounds = new Rect();
        scrollView.getLocalVisibleRect(scrollBounds);
        if (scrollBounds.right == 0) { // scroll not yet visible, post to the end of input queue
            post(new Runnable() {
                public void run() {
                    adjustItemInScroll(view, false);
                }
            });
        } else {
            int scroll_width = scrollBounds.right - scrollBounds.left;
            // Centres the tab: with a 400px visible width, a tab at left 600 and width 100 gives
            // 600 - (400 - 100) / 2 = 450; the scroll view clamps results that fall outside its
            // range, such as a negative value for the first tabs.
            int position = view.getLeft() - (scroll_width - view.getWidth()) / 2;

            if (smoothScroll) {
                scrollView.smoothScrollTo(position, 0);
            } else {
                scrollView.scrollTo(position, 0);
            }
        }
    }
}
