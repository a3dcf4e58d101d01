/*
 * Tournament list screen backed by a GeneralListDataAdapter, with swipe-to-refresh enabled and the
 * slider game shown; its onResume only calls the superclass.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import com.dalmenia.betdroid_lib.data.BwinDataAdapter;
import com.dalmenia.betdroid_lib.data.GeneralListDataAdapter;
import com.dalmenia.slidergamelib.SliderGameDisplayable;

public class TournamentListFragment extends ContentFragment implements SliderGameDisplayable {

    @Override
    protected BwinDataAdapter<?> getDataAdapter() {
        return new GeneralListDataAdapter();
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
    public void onResume() {
        super.onResume();
    }
}
