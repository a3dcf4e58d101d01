/*
 * Favourites list data adapter: it builds a FavoritesListAdapter, passes activity resume and pause
 * on to it, and publishes every loaded list to UserFavourites before the base class handles the
 * result.
 */
package com.dalmenia.betdroid_lib.data;

import android.app.Activity;
import android.content.Context;

import com.dalmenia.betdroid_lib.adapters.FavoritesListAdapter;
import com.dalmenia.betdroid_lib.adapters.IReferencedItemsDataListAdapter;
import com.dalmenia.betdroid_lib.data.info.ListItemsInfo;
import com.dalmenia.betdroid_lib.data.loadtask.PeriodicalDataLoadTask;
import com.dalmenia.betdroid_lib.favourites.UFSportsListMember;
import com.dalmenia.betdroid_lib.favourites.UserFavourites;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;

public class FavoritesDataAdapter extends BwinDataListAdapter<ListItemsInfo<UFSportsListMember>, UFSportsListMember> {

    /**
     * Typed handle to the adapter made in createListAdapter, kept for its resume and pause calls.
     */
    private FavoritesListAdapter mAdapter;

    @Override
    protected IReferencedItemsDataListAdapter<UFSportsListMember> createListAdapter(Context context) {
        mAdapter = new FavoritesListAdapter(context);
        return mAdapter;
    }

    @Override
    public void onActivityResume(Activity activity, boolean isFavouritesContentsChanged) {
        super.onActivityResume(activity, isFavouritesContentsChanged);
        if (mListAdapter != null) {
            // Redraws on resume so favourites changed while away show up.
            mListAdapter.notifyDataSetChanged();
        }
        if (mAdapter != null) {
            // The cast means this adapter must be resumed from a HomeActivity.
            mAdapter.onActivityResume((HomeActivity) activity);
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if (mAdapter != null) {
            mAdapter.onActivityPause();
        }
    }

    @Override
    public void onEndContentLoad(ListItemsInfo<UFSportsListMember> info, PeriodicalDataLoadTask.RequestResult requestResultState) {
        if (info != null) {
            // A null info leaves UserFavourites unchanged; the list is set before the base class
            // handling runs.
            UserFavourites.setList(info.getItems());
        }
        super.onEndContentLoad(info, requestResultState);
    }

    @Override
    protected boolean containsFavourites() {
        // Always true for this adapter.
        return true;
    }
}
