/*
 * Adapts bet search results for a list and links market-template filter rows back to itself.
 * prepareItems registers this adapter as the listener of each GRID_MARKET_FILTER item. A template
 * click then either switches the content description to the top-results filter and refreshes, or
 * records the template for the sport and rebuilds the cached data in place.
 */
package com.dalmenia.betdroid_lib.data;

import android.content.Context;

import com.dalmenia.betdroid_lib.adapters.GeneralListAdapter;
import com.dalmenia.betdroid_lib.adapters.IReferencedItemsDataListAdapter;
import com.dalmenia.betdroid_lib.adapters.MarketFilter;
import com.dalmenia.betdroid_lib.content_description.FilterableByMarkets;
import com.dalmenia.betdroid_lib.data.background_job.BackgroundJob;
import com.dalmenia.betdroid_lib.data.info.ListItemsInfo;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.listitem.GridMarketFilterListItem;
import com.dalmenia.betdroid_lib.listitem.ListItemViewType;
import com.dalmenia.betdroid_lib.pos.MarketTemplate;
import com.dalmenia.betdroid_lib.ui.view.MarketTemplatesViewContainer;

import java.util.List;

public class BetSearchListDataAdapter extends GeneralListDataAdapter implements MarketTemplatesViewContainer.Listener {

    @Override
    protected IReferencedItemsDataListAdapter<GeneralListItem> createListAdapter(Context context) {
        return new GeneralListAdapter(context);
    }

    /**
     * Stores the chosen template id under the sport id. If cached info exists, the background job
     * regenerates it from the cache, and the result is shown and cached again. Without cached
     * info, only the selection is recorded.
     */
    public void changeMarketTemplate(int sportId, MarketTemplate marketTemplate) {
        mContentDescription.getSelectedMarketTemplates().put(sportId, marketTemplate.getId());
        ListItemsInfo<GeneralListItem> cachedInfo = (ListItemsInfo<GeneralListItem>) getCachedInfo();

        if (cachedInfo != null) {
            BackgroundJob<ListItemsInfo<GeneralListItem>> job = (BackgroundJob<ListItemsInfo<GeneralListItem>>) getBackgroundJob();
            ListItemsInfo<GeneralListItem> newInfo = job.generateData(cachedInfo);
            updateInfo(newInfo);
            putToCache(newInfo);
        }
    }

    @Override
    protected List<GeneralListItem> prepareItems(List<GeneralListItem> items) {
        List<GeneralListItem> resItems = super.prepareItems(items);

        for (GeneralListItem item : resItems) {
            // Only items of this view type are cast, so other items pass through unchanged.
            if (item.getViewType() == ListItemViewType.GRID_MARKET_FILTER) {
                ((GridMarketFilterListItem)item).setListener(this);
            }
        }
        return resItems;
    }


    @Override
    public void onMarketTemplateClick(int sportId, MarketTemplate template) {
        // When the description filters by markets and its filter is not TOP_RESULTS, it is set to
        // TOP_RESULTS, the template is stored, and a full refresh runs instead of regenerating the
        // cache. For example, with any other filter id set, one click does both. When the filter
        // is already TOP_RESULTS, or the description is not filterable, the cached path runs.
        if(mContentDescription instanceof FilterableByMarkets) {
            int specifiedTemplateId = ((FilterableByMarkets)mContentDescription).getMarketFilterId();
            if(specifiedTemplateId != MarketFilter.TOP_RESULTS.getId()) {
                ((FilterableByMarkets)mContentDescription).setMarketFilterId(MarketFilter.TOP_RESULTS.getId());
                mContentDescription.getSelectedMarketTemplates().put(sportId, template.getId());
                refresh();
                return;
            }
        }
        changeMarketTemplate(sportId, template);
    }
}
