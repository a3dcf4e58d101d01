/*
 * Binds a list layout's views and switches between a progress indicator, the list and an
 * empty-state panel as a data load starts and ends. onCreateView must run on the inflated
 * getLayoutId layout before any other method, since every view field is null until then. The load
 * callbacks then use mLoaded to decide whether progress shows again.
 */
package com.dalmenia.betdroid_lib.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.data.IBwinDataLoadListener;
import com.dalmenia.betdroid_lib.data.info.Info;
import com.dalmenia.betdroid_lib.data.loadtask.PeriodicalDataLoadTask;

/**
 * A list with its empty view (title, subtitle) and its progress view: the progress shows while
 * the first load runs (or every load, when asked), the empty view when the list has no rows.
 */
public class ListViewWrapper implements IBwinDataLoadListener {

    private ListView mListView;
    private View mEmptyView;
    private TextView mEmptyHeaderTitle;
    private TextView mEmptyTitle;
    private TextView mEmptySubtitle;
    private View mProgressView;
    private boolean mShowProgressOnUpdates;
    private boolean mLoaded;

    public int getLayoutId() {
        return R.layout.template_list_content;
    }

    public void onCreateView(View root) {
        mListView = (ListView) root.findViewById(android.R.id.list);
        mEmptyView = root.findViewById(android.R.id.empty);
        mEmptyHeaderTitle = (TextView) root.findViewById(R.id.empty_header_title);
        mEmptyTitle = (TextView) root.findViewById(R.id.empty_title);
        mEmptySubtitle = (TextView) root.findViewById(R.id.empty_subtitle);
        mProgressView = root.findViewById(R.id.empty_progress);
        // The empty panel stays hidden until the first load ends, so an empty adapter does not
        // flash the empty state before any data arrives.
        mEmptyView.setVisibility(View.GONE);
    }

    public ListView getListView() {
        return mListView;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public void setEmptyHeaderTitle(String title) {
        setText(mEmptyHeaderTitle, title);
    }

    public void setEmptyTitle(String title) {
        setText(mEmptyTitle, title);
    }

    public void setEmptySubtitle(String subtitle) {
        setText(mEmptySubtitle, subtitle);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // Null or empty text hides the view, so an unused header, title or subtitle takes no
        // space; for example, setEmptySubtitle("") hides the subtitle.
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setShowProgressOnUpdates(boolean showProgressOnUpdates) {
        mShowProgressOnUpdates = showProgressOnUpdates;
    }

    public void showProgressView() {
        mProgressView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    public void hideProgressView() {
        mProgressView.setVisibility(View.GONE);
    }

    @Override
    public void onStartContentLoad() {
        // Progress shows only on the first load. Once onEndContentLoad has set mLoaded, later
        // reloads keep the current rows visible unless setShowProgressOnUpdates(true) was called.
        if (!mLoaded || mShowProgressOnUpdates) {
            showProgressView();
        }
    }

    @Override
    public void onEndContentLoad(Info info, PeriodicalDataLoadTask.RequestResult resultState) {
        mLoaded = true;
        hideProgressView();
        // A null adapter counts as empty, so a list with no adapter still shows the empty panel;
        // resultState is not consulted here.
        boolean empty = mListView.getAdapter() == null || mListView.getAdapter().isEmpty();
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
