/*
 * Feeds a pager with one page per LiveData entry, reusing page views from a shared ViewCache
 * stack, and keeps mCurrentPages as the list of pages that are currently instantiated, each paired
 * with the data it was created for. Per-sport view state (selected regions, selected templates,
 * collapsed leagues) is held here rather than in the pages and is handed to a page on every bind
 * and in-place update, so it survives page recycling. update() either triggers a full
 * notifyDataSetChanged when the list's size or id order changed, or refreshes only the live pages.
 * generateViewsInStack can pre-fill the cache that createViewHolder pops from.
 */
package com.dalmenia.betdroid_lib.live_page;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.listitem.LiveSportListItem;
import com.dalmenia.betdroid_lib.search.LiveData;
import com.dalmenia.betdroid_lib.ui.ViewCache;
import com.dalmenia.betdroid_lib.ui.view.MarketTemplatesViewContainer;
import com.dalmenia.betdroid_lib.ui.view.pager.RecyclablePagerAdapter;
import com.dalmenia.betdroid_lib.util.Logger;
import com.dalmenia.betdroid_lib.util.SystemHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LivePagerAdapter extends RecyclablePagerAdapter<LiveData, LivePage> {

    private final LiveSportListItem.Listener mSportClickListener;
    private final MarketTemplatesViewContainer.Listener mMarketFilterListener;
    /**
     * Held as passed in by the caller, not copied, and handed to every page on bind and update.
     */
    private final Map<Integer, Integer> mSelectedTemplates;
    /**
     * Sport id to selected region id, written by setSelectedRegion and passed to pages.
     */
    private final Map<Long, Long> mSelectedRegions;
    /**
     * Keyed by a Long id; passed unchanged to every page on bind and update.
     */
    private final Map<Long, Set<Long>> mCollapsedLeaguesMap;
    /**
     * Replaced wholesale by update(), so it refers to the caller's list rather than a copy.
     */
    private List<LiveData> mData;
    /**
     * Kept in step with the pager by onItemInstantiated and onItemDestroyed; getPage and update
     * use it to reach pages that are on screen or cached by the pager.
     */
    private final List<PageWrapper> mCurrentPages;

    LivePagerAdapter(Map<Integer, Integer> selectedTemplates,
                     final LiveSportListItem.Listener listener,
                     final MarketTemplatesViewContainer.Listener marketFilterListener) {
        mSportClickListener = listener;
        mMarketFilterListener = marketFilterListener;
        mSelectedTemplates = selectedTemplates;

        mSelectedRegions = new HashMap<>();
        mCollapsedLeaguesMap = new HashMap<>();
        mCurrentPages = new ArrayList<>();
        mData = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return this.mData.size();
    }

    @Override
    protected void onItemInstantiated(LivePage holder) {
        super.onItemInstantiated(holder);

        // The wrapper stores the data the page holds at instantiation, and getPage matches on that
        // data's id.
        mCurrentPages.add(new PageWrapper(holder.mCurrentData, holder));
        Logger.i(Logger.Type.LivePage, "onItemInstantiated(). mCurrentPages : " + getWrapperNames(mCurrentPages));
    }

    @Override
    protected void onItemDestroyed(LivePage holder) {
        super.onItemDestroyed(holder);

        // Only the first wrapper with this id is removed.
        removePage(holder.mCurrentData.getId());

        // reset list view position to top.
        holder.resetListViewScrollPosition();

        Logger.i(Logger.Type.LivePage, "onItemDestroyed(). mCurrentPages : " + getWrapperNames(mCurrentPages));
    }

    @Override
    protected LivePage createViewHolder(ViewGroup container) {
        // A null pop means the cache has no spare view, so a fresh one is inflated; views pushed
        // by generateViewsInStack are used first.
        View view = ViewCache.livePageViewHolders.pop();
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            view = inflater.inflate(R.layout.live_page, null);
        }
        return new LivePage(view, mMarketFilterListener);
    }

    @Override
    protected void bindViewHolder(LivePage pageItem, ViewGroup container, LiveData liveData) {
        pageItem.update(mSelectedRegions, mSelectedTemplates, mCollapsedLeaguesMap, liveData, mSportClickListener, false);
    }

    @Override
    protected LiveData getItem(int position) {
        return this.mData.get(position);
    }

    /**
     * Returns the new position of currentData when the list changed structurally, -2 if
     * currentData is null or no longer present, and -1 when sizes and id order match and live
     * pages were refreshed in place. Example: old [A, B], new [B, A] with currentData B: the ids
     * differ at index 0, so the pager is reset and 0 is returned.
     */
    public int update(List<LiveData> liveDatas, LiveData currentData) {
        List<LiveData> oldData = this.mData;
        this.mData = liveDatas;

        Logger.i(Logger.Type.LivePage, "Update. Old data : " + getNames(oldData) + "\n" + Logger.Type.LivePage
                + " Update. New data : " + getNames(liveDatas));

        if (oldData.size() != liveDatas.size()) {
            // fetched a new list, with different size than before.
            notifyDataSetChanged();
            return getPositionOfData(currentData);

        } else {
            for (int i = 0; i < liveDatas.size(); i++) {
                // Compared by id at each index, so same ids in the same order count as unchanged
                // even if other fields differ.
                if (!liveDatas.get(i).getId().equals(oldData.get(i).getId())) {
                    // fetched a new list, with different order than before
                    notifyDataSetChanged();
                    return getPositionOfData(currentData);
                }
            }

            // tries to update current pages
            for (LiveData liveData : liveDatas) {
                // Only instantiated pages are refreshed here; the others get the new data through
                // bindViewHolder when the pager creates them.
                LivePage page = getPage(liveData.getId());
                if (page != null) {
                    page.update(this.mSelectedRegions, this.mSelectedTemplates, this.mCollapsedLeaguesMap, liveData, mSportClickListener, false);
                }
            }
            return -1;
        }
    }

    public void setSelectedRegion(Long sportId, Long regionId) {
        mSelectedRegions.put(sportId, regionId);
    }

    /**
     * Returns null when no region has been set for this sport.
     */
    public Long getSelectedRegion(Long sportId) {
        return mSelectedRegions.get(sportId);
    }

    /**
     * Walks every current data entry and resets scroll on its instantiated page, leaving the page
     * whose id matches excludeData untouched.
     */
    public void resetListViewScrollPosition(LiveData excludeData) {
        Logger.i(Logger.Type.LivePage, "resetListViewScrollPosition for " + excludeData.getName());

        for (LiveData liveData : mData) {
            LivePage liveDataPage = getPage(liveData.getId());
            boolean isExcludedPage = SystemHelper.isEquals(liveData.getId(), excludeData.getId());

            if (liveDataPage != null && !isExcludedPage) {
                liveDataPage.resetListViewScrollPosition();
            }
        }
    }

    protected List<LiveData> getItems() {
        return mData;
    }

    /**
     * -2 keeps this "not found" result apart from the -1 that update() returns for an in-place
     * refresh.
     */
    private int getPositionOfData(LiveData liveData) {
        if (liveData != null) {
            for (int i = 0; i < mData.size(); i++) {
                if (liveData.getId().equals(mData.get(i).getId())) {
                    return i;
                }
            }
        }
        return -2;
    }

    /**
     * Inflates i page views ahead of time and pushes them onto the same cache createViewHolder
     * pops from.
     */
    public static void generateViewsInStack(Context context, int i) {
        for (int idx = 0; idx < i; idx++) {
            View cachedView = LayoutInflater.from(context).inflate(R.layout.live_page, null);
            ViewCache.livePageViewHolders.push(cachedView);
        }
    }

    /**
     * Linear search by sport id; null when that sport's page is not currently instantiated.
     */
    @Nullable
    public LivePage getPage(Long sportId) {
        for (PageWrapper pw : mCurrentPages) {
            if (pw.data.getId().equals(sportId)) {
                return pw.page;
            }
        }
        return null;
    }

    private void removePage(Long sportId) {
        for (PageWrapper pw : mCurrentPages) {
            if (pw.data.getId().equals(sportId)) {
                mCurrentPages.remove(pw);
                break;
            }
        }
    }

    /**
     * Pairs a page with the LiveData it was instantiated with, so pages can be looked up by id.
     */
    private static class PageWrapper {
        final LiveData data;
        final LivePage page;

        PageWrapper(LiveData data, LivePage page) {
            this.data = data;
            this.page = page;
        }
    }

    private static String getWrapperNames(List<PageWrapper> datas) {
        String s = "";
        for (PageWrapper p : datas) {
            s += p.data.getName() + ", ";
        }
        return s;
    }

    private static String getNames(List<LiveData> datas) {
        String s = "";
        for (LiveData data : datas) {
            s += data.getName() + ", ";
        }
        return s;
    }
}
