/*
 * Shows the user's favourites as a pull-to-refresh list on the shared content-fragment base, fed
 * by FavoritesDataAdapter. It uses the plain list layout, shows its own message when there are no
 * favourites, and allows the slider game. It adds no list header; the footer comes from the data
 * adapter's list adapter.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import android.view.View;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.adapters.SuicidalItemsAdapter;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.data.BwinDataAdapter;
import com.dalmenia.betdroid_lib.data.FavoritesDataAdapter;
import com.dalmenia.slidergamelib.SliderGameDisplayable;

public class FavouritesListFragment extends ContentFragment implements SliderGameDisplayable {

    @Override
    public CarouselType getType() {
        return CarouselType.FAVOURITES;
    }

    @Override
    protected BwinDataAdapter<?> getDataAdapter() {
        return new FavoritesDataAdapter();
    }

    @Override
    protected String getEmptyDataMessage() {
        return mContext.getString(R.string.favourites_message_empty);
    }

    @Override
    public int getContentLayoutID() {
        return R.layout.template_list_content;
    }

    @Override
    protected boolean isEnabledSwipeToRefresh() {
        return true;
    }

    @Override
    public boolean isShowSliderGame() {
    	return true;
    }

	@Override
	protected View getListViewHeader() {
		return null;
	}

	@Override
	protected View getListViewFooter() {
		// Casts the data adapter's list adapter to SuicidalItemsAdapter to get its footer view, so
		// the favourites data adapter must supply that adapter type.
		return ((SuicidalItemsAdapter)mBwinDataAdapter.getListAdapter(mContext)).getFooterView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
