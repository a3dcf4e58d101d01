/*
 * Backs a general list screen: the rows arrive in a ListItemsInfo and show in a
 * GeneralListAdapter, and the job that loads them is chosen from the content description set on
 * the adapter.
 */
package com.dalmenia.betdroid_lib.data;

import android.content.Context;

import com.dalmenia.betdroid_lib.adapters.GeneralListAdapter;
import com.dalmenia.betdroid_lib.adapters.IReferencedItemsDataListAdapter;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;
import com.dalmenia.betdroid_lib.data.background_job.BetSearchBackgroundJob;
import com.dalmenia.betdroid_lib.data.background_job.IBackgroundJob;
import com.dalmenia.betdroid_lib.data.background_job.NavigationFiltersBackgroundJob;
import com.dalmenia.betdroid_lib.data.info.ListItemsInfo;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;

/**
 * A content list whose rows its content description's job builds.
 */
public class GeneralListDataAdapter extends BwinDataListAdapter<ListItemsInfo<GeneralListItem>, GeneralListItem> {

    @Override
    protected IReferencedItemsDataListAdapter<GeneralListItem> createListAdapter(Context context) {
        return new GeneralListAdapter(context);
    }

    @Override
    public IBackgroundJob getBackgroundJob() {
        // A null or non-bet-search description loads the navigation filters. Any
        // ContentDescMS2BetSearch, its tournament and favourite subclasses included, gets a
        // bet-search job built on it. Each call makes a new job, so the job uses whatever
        // description is set at that moment.
        if (!(mContentDescription instanceof ContentDescMS2BetSearch)) {
            return new NavigationFiltersBackgroundJob();
        }
        return new BetSearchBackgroundJob((ContentDescMS2BetSearch) mContentDescription);
    }
}
