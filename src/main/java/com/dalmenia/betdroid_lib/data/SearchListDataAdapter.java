/*
 * Runs a paged server search that fills a list of general list items. When the phrase changes,
 * setSearchPhrase resets paging, drops the cached content and clears the shown list.
 * getBackgroundJob builds a search job from the fixed page size, the current page and the phrase.
 * onEndContentLoad records whether the result holds a live event before passing it to the parent.
 * Until setSearchPhrase is called, jobs are built with a null phrase.
 */
package com.dalmenia.betdroid_lib.data;

import android.content.Context;

import com.dalmenia.betdroid_lib.adapters.GeneralListAdapter;
import com.dalmenia.betdroid_lib.adapters.IReferencedItemsDataListAdapter;
import com.dalmenia.betdroid_lib.data.background_job.IBackgroundJob;
import com.dalmenia.betdroid_lib.data.background_job.SearchBackgroundJob;
import com.dalmenia.betdroid_lib.data.info.FinderListInfo;
import com.dalmenia.betdroid_lib.data.loadtask.PeriodicalDataLoadTask;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.util.StringHelper;

public class SearchListDataAdapter
        extends BwinDataListAdapter<FinderListInfo, GeneralListItem> {

    private static final int MAX_PAGE_SIZE = 50;
    private static final int INITIAL_PAGE = 1;

    private String mSearchPhrase;

    /**
     * Starts at page 1; in this class it is only ever reset, never advanced.
     */
    private int mCurrentPage = INITIAL_PAGE;

    public String getSearchPhrase() {
        return mSearchPhrase;
    }

    // query to show on server request
    public void setSearchPhrase(String newSearch) {
        // The comparison ignores case, so changing "Goal" to "goal" keeps the page, cache and list
        // as they are.
        if (!StringHelper.isEqualsIgnoreCase(mSearchPhrase, newSearch)) {
            mCurrentPage = INITIAL_PAGE;
            mSearchPhrase = newSearch;

            // Removing the cache entry stops the new phrase from being answered with the old
            // phrase's results.
            DataCache.remove(mContentDescription);
            mListAdapter.updateDataAndNotifyDataSetChanged(null); // clear the list while the request is performed
        }
    }

    @Override
    public IBackgroundJob getBackgroundJob() {
        return new SearchBackgroundJob(MAX_PAGE_SIZE, mCurrentPage, mSearchPhrase);
    }

    @Override
    protected IReferencedItemsDataListAdapter<GeneralListItem> createListAdapter(Context context) {
        return new GeneralListAdapter(context);
    }

    @Override
    public void onEndContentLoad(FinderListInfo info,
                                 PeriodicalDataLoadTask.RequestResult resultState) {

        if (info != null) {
            // A null info counts as no live event, so the flag never keeps the previous search's
            // value.
            mContentDescription.setHasLiveEvent(info.hasLiveEvent());
        } else {
            mContentDescription.setHasLiveEvent(false);
        }

        super.onEndContentLoad(info, resultState);
    }


}
