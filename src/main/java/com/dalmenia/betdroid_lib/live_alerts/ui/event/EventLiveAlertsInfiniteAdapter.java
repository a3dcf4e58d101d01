package com.dalmenia.betdroid_lib.live_alerts.ui.event;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Endless pager of live-alert pages: position p shows page p modulo the number of pages.
 */
public class EventLiveAlertsInfiniteAdapter extends PagerAdapter {

    private static final int ROUNDS = 1000;

    private final List<EventLiveAlertsPage> mItems;

    public EventLiveAlertsInfiniteAdapter(List<EventLiveAlertsPage> items) {
        mItems = items;
    }

    public List<EventLiveAlertsPage> getItems() {
        return mItems;
    }

    public int getRealCount() {
        return mItems.size();
    }

    /** One page is not repeated; more pages repeat so that the pager swipes both ways from the middle. */
    @Override
    public int getCount() {
        return mItems.size() <= 1 ? mItems.size() : mItems.size() * ROUNDS;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EventLiveAlertsPage page = mItems.get(position % mItems.size());
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // With few pages the same page view still stands at a position that the pager keeps.
        ViewPager pager = (ViewPager) container;
        int limit = pager.getOffscreenPageLimit();
        for (int p = Math.max(0, pager.getCurrentItem() - limit); p <= pager.getCurrentItem() + limit; p++) {
            if (mItems.get(p % mItems.size()) == object) {
                return;
            }
        }
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
