package com.dalmenia.betdroid_lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose current section header stays pinned at the top: while the list scrolls, the
 * header container above it shows the last header row at or above the first visible row. Rows
 * whose adapter item is a {@link StickyHeader} are headers.
 */
public class StickyHeaderListView extends ListView {

    /** Marks an adapter item whose row heads a section. */
    public interface StickyHeader {
    }

    private ViewGroup mHeaderContainer;
    private OnScrollListener mOnScrollListener;
    private View mPinnedView;

    public StickyHeaderListView(Context context) {
        super(context);
        init();
    }

    public StickyHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updatePinnedHeader(firstVisibleItem);
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /** The list keeps its own scroll listener for the pinned header and passes the calls on. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setHeaderContainer(ViewGroup headerContainer) {
        mHeaderContainer = headerContainer;
    }

    private void updatePinnedHeader(int firstVisibleItem) {
        ListAdapter adapter = getAdapter();
        if (mHeaderContainer == null || adapter == null) {
            return;
        }
        int headerPosition = -1;
        for (int i = Math.min(firstVisibleItem, adapter.getCount() - 1); i >= 0; i--) {
            if (adapter.getItem(i) instanceof StickyHeader) {
                headerPosition = i;
                break;
            }
        }
        // The header row itself at the very top needs no copy over it.
        boolean rowShowsItself = headerPosition == firstVisibleItem && getChildCount() > 0 && getChildAt(0).getTop() >= 0;
        if (headerPosition < 0 || rowShowsItself) {
            mHeaderContainer.setVisibility(View.GONE);
            return;
        }
        // Bound again on every scroll, so that a data change shows in the pinned copy too.
        mPinnedView = adapter.getView(headerPosition, mPinnedView, mHeaderContainer);
        if (mPinnedView.getParent() != mHeaderContainer) {
            mHeaderContainer.removeAllViews();
            mHeaderContainer.addView(mPinnedView);
        }
        mHeaderContainer.setVisibility(View.VISIBLE);
    }
}
