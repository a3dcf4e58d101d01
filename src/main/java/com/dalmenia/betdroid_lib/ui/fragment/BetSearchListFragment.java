/*
 * Shows a bet-search list with pull-to-refresh, built on the shared content-fragment base with its
 * own data adapter and layout. While the screen is resumed and uncovered it listens to
 * LiveAlertsManager and redraws its rows whenever alerts change. Listening starts in onResume and
 * onUncover and stops in onPause and onCover, so a covered or paused screen gets no callbacks.
 * When loaded content is bet-search items with an MS2 bet-search description, the load is reported
 * to Tracker. Content changes, covering and uncovering are also passed on to the application's RTC
 * object along with the home activity.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.adapters.AbstractListAdapter;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;
import com.dalmenia.betdroid_lib.data.BetSearchListDataAdapter;
import com.dalmenia.betdroid_lib.data.info.BetSearchItemsInfo;
import com.dalmenia.betdroid_lib.data.info.Info;
import com.dalmenia.betdroid_lib.data.loadtask.PeriodicalDataLoadTask;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlertsManager;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.util.UiHelper;
import com.dalmenia.slidergamelib.SliderGameDisplayable;

public class BetSearchListFragment extends ContentFragment implements LiveAlertsManager.OnLiveAlertsChangedListener, SliderGameDisplayable {

    @Override
    protected BetSearchListDataAdapter getDataAdapter() {
        return new BetSearchListDataAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The offset is 40dp in pixels; a negative start hides the refresh spinner that far above
        // the top edge, and it settles the same distance below, so at 80px it moves from -80 to
        // 80.
        final int offset = UiHelper.getPixelForDp(mContext, 40);
        mSwipeToRefreshLayout.setProgressViewOffset(false, -offset, offset);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onChangedContent(Bundle bundle) {
        super.onChangedContent(bundle);
        mApplication.getRTC().onChangedContentBLF(mHomeActivity, this);
    }

    /**
     * Paired with unregisterListener; the two are called from opposite lifecycle points, resume
     * with pause and uncover with cover, so the fragment stops listening when it leaves the
     * screen.
     */
    private void registerListeners() {
        LiveAlertsManager.instance().registerAlertsChangedListener(this);
    }

    private void unregisterListener() {
        LiveAlertsManager.instance().unregisterAlertsChangedListener(this);
    }

    @Override
    public int getContentLayoutID() {
        return R.layout.betsearch_list;
    }

    @Override
    protected boolean isEnabledSwipeToRefresh() {
        return true;
    }

    @Override
    public void onEndContentLoad(Info state, PeriodicalDataLoadTask.RequestResult result) {
        super.onEndContentLoad(state, result);

        // Only a BetSearchItemsInfo whose content description is the MS2 bet-search kind is
        // tracked; any other state gets just the base handling above.
        if (state instanceof BetSearchItemsInfo) {
            BetSearchItemsInfo betSearchItemsInfo = (BetSearchItemsInfo) state;
            if (betSearchItemsInfo.getContentDescription() instanceof ContentDescMS2BetSearch) {
                Tracker.handleBetSearchContentOverviewPage(this, betSearchItemsInfo);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        registerListeners();
    }

    @Override
    public void onPause() {
        super.onPause();

        unregisterListener();
    }

    @Override
    public void onUncover() {
        super.onUncover();

        registerListeners();
        // A change heard by none while covered (a league's live alerts screen's Done) is drawn now.
        onLiveAlertsChanged();
        // Runs after listening has resumed and the list has been redrawn.
        mApplication.getRTC().onUncoverBLF(mHomeActivity, this);
    }

    @Override
    public void onCover(NavigableFragment currentFragment) {
        super.onCover(currentFragment);

        unregisterListener();
        mApplication.getRTC().onCoverBLF(mHomeActivity, this);
    }

    @Override
    public void onLiveAlertsChanged() {
        // Only an AbstractListAdapter is refreshed; any other adapter is left untouched, since
        // notifyDataSetChanged is called through that type.
        ListAdapter listAdapter = getListView().getAdapter();
        if (listAdapter instanceof AbstractListAdapter) {
            ((AbstractListAdapter) listAdapter).notifyDataSetChanged();
        }
    }

    @Override
    public boolean isShowSliderGame() {
        return true;
    }

}
