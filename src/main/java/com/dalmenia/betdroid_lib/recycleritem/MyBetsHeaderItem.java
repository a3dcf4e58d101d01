/*
 * Shows a date header row in a bets list, with a single toggle label that expands or collapses
 * every card below it. The constructor formats the start date into the title, and the title's hash
 * becomes the item id. Binding shows the title in upper case and picks the label from whether the
 * adapter has an expanded item. A tap records a tracking event for the status filter, saves the
 * scroll position relative to this header, asks the adapter callback to collapse or expand all
 * items, and then restores that position.
 */
package com.dalmenia.betdroid_lib.recycleritem;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.pos.MyBetsStatusFilter;
import com.dalmenia.betdroid_lib.recyclerview.AdapterCallback;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.util.TimeHelper;

import java.util.Date;
import java.util.Locale;

public class MyBetsHeaderItem implements RecyclerItem<MyBetsHeaderItem.Holder, Object> {

    private int id;
    private String title;
    private Date startFromDate;
    private MyBetsStatusFilter statusFilter;

    public MyBetsHeaderItem(Date startFromDate, MyBetsStatusFilter statusFilter) {
        this.startFromDate = startFromDate;
        this.statusFilter = statusFilter;
        // The title is formatted once here and reused by every bind, so a later locale or
        // time-zone change is not reflected until the item is rebuilt.
        this.title = TimeHelper.formatBetDate(BetdroidApplication.instance(), startFromDate);
        // The id comes only from the formatted title, so two headers whose dates format to the
        // same text get the same id.
        this.id = title.hashCode();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public RecyclerItemType getType() {
        return RecyclerItemType.MY_BETS_HEADER;
    }

    @Override
    public boolean isSectionDivider() {
        return true;
    }

    @Override
    public Object onCreateItemState() {
        // This item keeps no per-item state, so the itemState passed to onBindViewHolder is always
        // null for it.
        return null;
    }

    @Override
    public void onBindViewHolder(final Holder holder, Object itemState, final AdapterCallback callback, boolean adapterHasExpandedItem, boolean showDivider) {

        // The value is captured at bind time, so the click action always matches the label shown
        // until the next bind refreshes both.
        final boolean showCollapseAllText = adapterHasExpandedItem;

        holder.mainText.setText(title.toUpperCase(Locale.getDefault()));

        int expandCollapseTextRes = showCollapseAllText ? R.string.mybets_collapse_all : R.string.mybets_expand_all;

        holder.expandCollapseText.setText(holder.itemView.getContext().getString(expandCollapseTextRes));
        holder.expandCollapseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showCollapseAllText) {
                    Tracker.handleMyBetsCollapseTap(v.getContext(), statusFilter);

                    // This relies on the item view's direct parent being the RecyclerView that
                    // holds this row.
                    RecyclerView recyclerView = (RecyclerView) holder.itemView.getParent();
                    // Saving before and restoring after the callback keeps this header in place
                    // while the rows around it change height.
                    RecyclerItemScrollPosition scrollPosition = RecyclerItemScrollPosition.save(recyclerView, MyBetsHeaderItem.this);
                    callback.collapseAllItems();
                    RecyclerItemScrollPosition.restore(recyclerView, scrollPosition);
                }
                else {
                    Tracker.handleMyBetsExpandTap(v.getContext(), statusFilter);

                    RecyclerView recyclerView = (RecyclerView) holder.itemView.getParent();
                    RecyclerItemScrollPosition scrollPosition = RecyclerItemScrollPosition.save(recyclerView, MyBetsHeaderItem.this);
                    callback.expandAllItems();
                    RecyclerItemScrollPosition.restore(recyclerView, scrollPosition);
                }
            }
        });
    }

    @Override
    public boolean isValidHolder(@Nullable Object holder) {
        // A null holder fails the instanceof test, so it returns false.
        return holder instanceof Holder;
    }

    public static class Holder extends RecyclerView.ViewHolder {

        private final TextView mainText;
        private final TextView expandCollapseText;

        public Holder(View root) {
            super(root);

            // Both views are looked up once per holder and reused across every bind.
            mainText = (TextView) root.findViewById(R.id.mybets_header_main_text);
            expandCollapseText = (TextView) root.findViewById(R.id.mybets_header_expand_collapse_text);
        }
    }
}
