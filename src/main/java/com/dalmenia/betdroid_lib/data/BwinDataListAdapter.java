package com.dalmenia.betdroid_lib.data;

import android.content.Context;

import com.dalmenia.betdroid_lib.adapters.IReferencedItemsDataListAdapter;
import com.dalmenia.betdroid_lib.data.info.ListItemsInfo;

import java.util.List;
import com.dalmenia.betdroid_lib.data.background_job.FavouritesBackgroundJob;
import com.dalmenia.betdroid_lib.data.background_job.IBackgroundJob;

/**
 * A data adapter whose data is a list of rows, shown by the list adapter it creates once.
 */
public abstract class BwinDataListAdapter<I extends ListItemsInfo<T>, T> extends BwinDataAdapter<I> {

    protected IReferencedItemsDataListAdapter<T> mListAdapter;

    protected abstract IReferencedItemsDataListAdapter<T> createListAdapter(Context context);

    @Override
    public IReferencedItemsDataListAdapter<T> getListAdapter(Context context) {
        if (mListAdapter == null) {
            mListAdapter = createListAdapter(context);
        }
        return mListAdapter;
    }

    /** The rows as the list shows them. */
    protected List<T> prepareItems(List<T> items) {
        return items;
    }

    @Override
    protected void updateInfo(I info) {
        if (mListAdapter != null) {
            mListAdapter.updateDataAndNotifyDataSetChanged(prepareItems(info.getItems()));
        }
    }

    /** Whether the rows show the user's favourites. */
    protected boolean containsFavourites() {
        return false;
    }

    /** A list of the user's favourites loads them; other lists name their own job. */
    @Override
    public IBackgroundJob getBackgroundJob() {
        if (containsFavourites()) {
            return new FavouritesBackgroundJob();
        }
        throw new UnsupportedOperationException(getClass().getName() + " has no background job");
    }
}
