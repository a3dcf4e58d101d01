/*
 * Tells its one listener, on each scroll step, when an upward scroll shows a position at or before
 * topThreshold, or a downward scroll shows one within bottomThreshold of the last item. It fires
 * on every such step, not just once, so the listener gets repeated events while scrolling goes on
 * near an end.
 */
package com.dalmenia.betdroid_lib.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Reports when a scroll brings the list within topThreshold items of its start or bottomThreshold
 * items of its end.
 */
public class RecyclerScrollEventDetector extends RecyclerView.OnScrollListener {

    public enum ScrollEvent {
        SCROLL_TOP_REACHED,
        SCROLL_BOTTOM_REACHED
    }

    public interface OnScrollEventListener {
        void onScrollEvent(ScrollEvent event);
    }

    private final int mTopThreshold;
    private final int mBottomThreshold;
    private OnScrollEventListener mListener;

    public RecyclerScrollEventDetector(int topThreshold, int bottomThreshold) {
        mTopThreshold = topThreshold;
        mBottomThreshold = bottomThreshold;
    }

    public void setOnScrollEventListener(OnScrollEventListener listener) {
        mListener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A dy of 0 also arrives after a layout pass with no scrolling. That case and purely
        // horizontal scrolls fire nothing.
        if (mListener == null || dy == 0) {
            return;
        }
        // The layout manager must be a LinearLayoutManager or a subclass of it; any other fails
        // this cast.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (dy < 0 && layoutManager.findFirstVisibleItemPosition() <= mTopThreshold) {
            mListener.onScrollEvent(ScrollEvent.SCROLL_TOP_REACHED);
        } else if (dy > 0 && layoutManager.findLastVisibleItemPosition()
                >= layoutManager.getItemCount() - 1 - mBottomThreshold) {
            mListener.onScrollEvent(ScrollEvent.SCROLL_BOTTOM_REACHED);
        }
    }
}
