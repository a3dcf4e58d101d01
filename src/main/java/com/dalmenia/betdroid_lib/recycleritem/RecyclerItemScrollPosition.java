/*
 * Records an item's row by type and id, together with its top offset in pixels. After the list
 * changes, it finds the item's new position and scrolls so the row sits at the same offset. save
 * must run while the row is laid out, and restore must run after the adapter holds the new data.
 */
package com.dalmenia.betdroid_lib.recycleritem;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmenia.betdroid_lib.recyclerview.BaseRecyclerAdapter;

/**
 * Where one item's row sits in the list, so the row can be put back in place after the rows
 * around it change.
 */
public class RecyclerItemScrollPosition {

    private final RecyclerItemType mType;
    private final int mId;
    private final int mOffsetPx;

    private RecyclerItemScrollPosition(RecyclerItemType type, int id, int offsetPx) {
        mType = type;
        mId = id;
        mOffsetPx = offsetPx;
    }

    /**
     * @return null when the item's row is not laid out
     */
    @Nullable
    public static RecyclerItemScrollPosition save(RecyclerView recyclerView, RecyclerItem item) {
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) recyclerView.getAdapter();
        int position = adapter.getItemPosition(item.getType(), item.getId());
        // A row scrolled off screen has no view, so save returns null. The offset is the view's
        // top relative to the RecyclerView.
        View view = position == RecyclerView.NO_POSITION ? null : recyclerView.getLayoutManager().findViewByPosition(position);
        return view == null ? null : new RecyclerItemScrollPosition(item.getType(), item.getId(), view.getTop());
    }

    public static void restore(RecyclerView recyclerView, @Nullable RecyclerItemScrollPosition scrollPosition) {
        if (scrollPosition != null) {
            BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) recyclerView.getAdapter();
            int position = adapter.getItemPosition(scrollPosition.mType, scrollPosition.mId);
            // If the item is gone from the new data, restore leaves the list's scroll as it is.
            // The cast needs a LinearLayoutManager.
            if (position != RecyclerView.NO_POSITION) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, scrollPosition.mOffsetPx);
            }
        }
    }
}
