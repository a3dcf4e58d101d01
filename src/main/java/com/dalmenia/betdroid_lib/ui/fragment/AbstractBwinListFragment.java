/*
 * Base for list screens: the subclass supplies a data adapter, and this class wires it to the list
 * view, the empty and progress views of the list wrapper, and the pull-to-refresh layout. The
 * adapter reports the start and end of each load through the IBwinDataLoadListener methods, which
 * the screen forwards to the wrapper. onResume and onPause pass the screen's lifecycle on to the
 * adapter, and breadcrumbs set before onCreate give the adapter its content description.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.dalmenia.betdroid_lib.data.BwinDataAdapter;
import com.dalmenia.betdroid_lib.data.IBwinDataLoadListener;
import com.dalmenia.betdroid_lib.data.info.Info;
import com.dalmenia.betdroid_lib.data.loadtask.PeriodicalDataLoadTask;
import com.dalmenia.betdroid_lib.ui.ListViewWrapper;
import com.dalmenia.betdroid_lib.ui.view.SwipeRefreshLayoutEx;

/**
 * A screen showing a list that its data adapter loads while the screen is resumed, with an empty
 * view, a progress view and, where the screen wants it, pull to refresh.
 */
public abstract class AbstractBwinListFragment extends AbstractNavigableFragment implements IBwinDataLoadListener {

    /** Made while the screen is constructed, so that subclass fields can keep it at once. */
    protected BwinDataAdapter<?> mBwinDataAdapter = getDataAdapter();
    protected final ListViewWrapper mListViewWrapper = new ListViewWrapper();
    protected SwipeRefreshLayoutEx mSwipeToRefreshLayout;

    protected abstract BwinDataAdapter<?> getDataAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before onResume first passes the resume to the adapter, so that loads reported
        // from then on reach this screen.
        mBwinDataAdapter.setDataLoadListener(this);
        // Breadcrumbs take effect only if set before onCreate; the adapter gets the first one, or
        // null for an empty array.
        if (mBreadCrumbData != null) {
            mBwinDataAdapter.setContentDescription(getContentDescription());
        }
    }

    @Override
    public int getContentLayoutID() {
        return R.layout.template_list_content;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The wrapper gets the inflated root first; getListView below depends on it.
        mListViewWrapper.onCreateView(root);
        ListView listView = mListViewWrapper.getListView();
        View header = getListViewHeader();
        // Header and footer are added before setAdapter, as older ListView versions reject header
        // views added after the adapter is set.
        if (header != null) {
            listView.addHeaderView(header);
        }
        View footer = getListViewFooter();
        if (footer != null) {
            listView.addFooterView(footer);
        }
        listView.setAdapter(mBwinDataAdapter.getListAdapter(mContext));
        mListViewWrapper.setEmptyTitle(getEmptyDataMessage());

        // The content layout must hold a SwipeRefreshLayoutEx with this id, or the cast fails.
        // Swiping stays off unless the subclass enables it, though the refresh listener is set in
        // every case.
        mSwipeToRefreshLayout = (SwipeRefreshLayoutEx) root.findViewById(R.id.swipe_refresh_layout);
        mSwipeToRefreshLayout.setEnabled(isEnabledSwipeToRefresh());
        mSwipeToRefreshLayout.setSwipeRefreshStrategy(getSwipeRefreshStrategy());
        mSwipeToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mBwinDataAdapter.onActivityResume(getActivity(), true);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBwinDataAdapter.onActivityPause();
    }

    @Override
    public void refresh() {
        mBwinDataAdapter.refresh();
    }

    public ListView getListView() {
        return mListViewWrapper.getListView();
    }

    protected View getListViewHeader() {
        return null;
    }

    protected View getListViewFooter() {
        return null;
    }

    /** The text the empty list shows; null: none. */
    protected String getEmptyDataMessage() {
        return null;
    }

    protected boolean isEnabledSwipeToRefresh() {
        return false;
    }

    protected SwipeRefreshLayoutEx.SwipeRefreshStrategy getSwipeRefreshStrategy() {
        return null;
    }

    @Override
    public void onStartContentLoad() {
        mListViewWrapper.onStartContentLoad();
    }

    @Override
    public void onEndContentLoad(Info info, PeriodicalDataLoadTask.RequestResult result) {
        // Checked because the field stays null until onCreateView runs. The spinner stops at the
        // end of every load, whatever its result.
        if (mSwipeToRefreshLayout != null) {
            mSwipeToRefreshLayout.setRefreshing(false);
        }
        mListViewWrapper.onEndContentLoad(info, result);
    }

    /** The content descriptions that led to this screen, its own first; null: none given. */
    protected ContentDescription[] mBreadCrumbData;

    public void setBreadCrumbData(ContentDescription... breadCrumbData) {
        mBreadCrumbData = breadCrumbData;
    }

    @Override
    public ContentDescription getContentDescription() {
        // With breadcrumbs {a, b} this returns a; with null or an empty array, null.
        return mBreadCrumbData != null && mBreadCrumbData.length > 0 ? mBreadCrumbData[0] : null;
    }
}
