/*
 * Builds a horizontal strip of equal-width font icons, one per page type in the pager map, and
 * highlights the icon of the current page. MAP_LISTENER rebuilds the strip whenever the page map
 * changes. mPagerChangeListener moves the highlight on each page selection. Both listeners must be
 * registered with their sources by the owning screen. The click listener is stored so that icons
 * created later get it too, whichever of setOnClickListener and a map change comes first.
 */
package com.dalmenia.betdroid_lib.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.dalmenia.betdroid_lib.ui.fragment.event.EventFragment;
import com.dalmenia.betdroid_lib.ui.fragment.event.EventPage;
import com.dalmenia.betdroid_lib.ui.fragment.event.PagerSupervisor;

/**
 * The event page's row of page icons: one font icon per available page, tagged with its page type;
 * the current page's icon is selected. A click on an icon goes to the indicator's click listener
 * with the icon as the view.
 */
public class EventDetailsPagerIndicator extends LinearLayout {

    /**
     * Kept so that icons built on a later map change get the same listener as icons that already
     * exist.
     */
    private OnClickListener mIconClickListener;
    /**
     * Starts as an empty array so that it is never null before the first map change.
     */
    private EventPage.Type[] mTypes = new EventPage.Type[0];

    public final EventFragment.PagerMapChangeListener MAP_LISTENER = new EventFragment.PagerMapChangeListener() {
        @Override
        public void onPageMapChanged(@NonNull EventFragment.PagerInfoProvider provider) {
            mTypes = provider.getPageTypes();
            // Old icons are dropped before the length check, so a map with fewer than two pages
            // leaves the strip empty.
            removeAllViews();
            // A single page needs no indicator icons.
            if (mTypes.length < 2) {
                return;
            }
            for (EventPage.Type type : mTypes) {
                FontIconTextView icon = new FontIconTextView(getContext());
                icon.setText(type.mFontIcon);
                icon.setTag(type);
                icon.setGravity(Gravity.CENTER);
                icon.setOnClickListener(mIconClickListener);
                // A width of 0 with weight 1 gives every icon an equal share of the row; for
                // example, three pages take a third each.
                addView(icon, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
            // A rebuilt strip highlights the first icon whatever page is shown; the next
            // onPageSelected moves the highlight.
            select(0);
        }
    };

    public final PagerSupervisor.EventPagerChangeListener mPagerChangeListener = new PagerSupervisor.EventPagerChangeListener() {
        @Override
        public void onPageScrolled(int state, int position, int pagePosition, float positionOffset, int positionOffsetPixels,
                                   boolean forward, int ofIndex, int toIndex, int virtualOfIndex, int virtualToIndex) {
        }

        @Override
        public void onPageSelected(int state, int position, int pagePosition) {
            // The page position indexes the children directly, so a position with no icon, as in
            // an empty strip, leaves every icon unselected.
            select(pagePosition);
        }

        @Override
        public void onPageScrollStateChanged(int state, int position, int pagePosition) {
        }

        @Override
        public void onLayout(boolean changed, int l, int t, int r, int b, int state) {
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh, int state) {
        }
    };

    public EventDetailsPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Super is not called, so the listener goes only to the icons and not to the row itself; icons
     * that already exist are updated in place.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        mIconClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(listener);
        }
    }

    /**
     * The matching icon is selected and drawn fully opaque; every other icon is deselected and
     * drawn at half alpha.
     */
    private void select(int pagePosition) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == pagePosition);
            getChildAt(i).setAlpha(i == pagePosition ? 1f : 0.5f);
        }
    }
}
