/*
 * Saves and restores a RecyclerView's scroll position across a data change, anchored on a bet card
 * rather than an adapter position. save finds the first bet card at or after the first visible row
 * and records its item type, id and pixel offset from the top of the list. restore looks that card
 * up by type and id in the new data and scrolls it to the same offset. When no bet card is
 * visible, save returns null and restore does nothing; when the card is gone from the new data,
 * restore also does nothing.
 */
package com.dalmenia.betdroid_lib.my_bets.list;

import android.graphics.Point;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmenia.betdroid_lib.recycleritem.RecyclerItem;
import com.dalmenia.betdroid_lib.recycleritem.RecyclerItemType;
import com.dalmenia.betdroid_lib.recycleritem.mybetcard.MyBetCardItem;
import com.dalmenia.betdroid_lib.recyclerview.BaseRecyclerAdapter;
import com.dalmenia.betdroid_lib.util.UiHelper;

public class MyBetsRecyclerScrollPosition {

    private RecyclerItemType topItemType;
    private int topItemId;
    private int topItemOffsetPx;

    public MyBetsRecyclerScrollPosition(RecyclerItemType topItemType, int topItemId, int topItemOffsetPx) {
        this.topItemType = topItemType;
        this.topItemId = topItemId;
        this.topItemOffsetPx = topItemOffsetPx;
    }

    @Nullable
    public static MyBetsRecyclerScrollPosition save(RecyclerView recyclerView) {
        // The adapter must be a BaseRecyclerAdapter and the layout manager a LinearLayoutManager,
        // or these casts throw.
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) recyclerView.getAdapter();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        if ( firstVisiblePosition != RecyclerView.NO_POSITION ) {
            // Starts one row early because the loop increments before reading, so the first
            // visible row is checked first.
            int itemPosition = firstVisiblePosition - 1;
            RecyclerItem<?, ?> baseItem;
            View childView;
            // Walks forward until a bet card is found, the last visible row is reached, or the
            // adapter runs out. For example, with rows 0 and 1 as header items and a card at 2,
            // the loop stops at 2.
            do {
                itemPosition++;
                baseItem = adapter.getItem( itemPosition );
                childView = layoutManager.findViewByPosition( itemPosition );
                // if we can't find a base item up to the last visible item in a recycler view or the end of the list -
                // just do nothing and exit
            }
            while ( !(baseItem instanceof MyBetCardItem) && itemPosition < lastVisiblePosition && itemPosition < adapter.getItemCount() - 1 );

            if ( baseItem instanceof MyBetCardItem ) {
                Point recyclerGlobalLoc = UiHelper.getLocationOnScreen( recyclerView );
                Point itemGlobalLoc = UiHelper.getLocationOnScreen( childView );
                // The card's top relative to the list's top on screen: with the list at y 200 and
                // the card at y 170, dy is -30, meaning the card is scrolled 30 px past the top.
                int dy = -(recyclerGlobalLoc.y - itemGlobalLoc.y);

                return new MyBetsRecyclerScrollPosition(baseItem.getType(), baseItem.getId(), dy);
            }
        }
        return null;
    }

    public static void restore(RecyclerView recyclerView, @Nullable MyBetsRecyclerScrollPosition scrollPosition ) {
        if ( scrollPosition != null ) {
            BaseRecyclerAdapter adapter = (BaseRecyclerAdapter)recyclerView.getAdapter();
            LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

            int index = adapter.getItemPosition( scrollPosition.topItemType, scrollPosition.topItemId );
            if ( index != RecyclerView.NO_POSITION ) {
                // Puts the card at the same pixel offset it had before the update, so the visible
                // content does not jump.
                layoutManager.scrollToPositionWithOffset( index, scrollPosition.topItemOffsetPx );
            }
        }
    }

}
