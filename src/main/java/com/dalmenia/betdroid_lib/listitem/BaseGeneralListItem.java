package com.dalmenia.betdroid_lib.listitem;

import android.view.View;
import android.view.ViewGroup;

/**
 * A list row with a view holder: a recycled view is reused when its tag is a holder of this
 * row's class, otherwise a new one is made; then the row binds it.
 */
public abstract class BaseGeneralListItem<H extends ListItemHolder> implements GeneralListItem {

    private final Class<H> mHolderClass;

    protected BaseGeneralListItem(Class<H> holderClass) {
        mHolderClass = holderClass;
    }

    @Override
    public int getId() {
        return -1;
    }

    protected abstract H onCreateViewHolder(ViewGroup parent);

    protected abstract void onBindViewHolder(ViewGroup parent, H holder, boolean showDivider);

    @Override
    public View getView(View convertView, ViewGroup parent, boolean showDivider) {
        H holder;
        if (convertView != null && mHolderClass.isInstance(convertView.getTag())) {
            holder = mHolderClass.cast(convertView.getTag());
        } else {
            holder = onCreateViewHolder(parent);
            holder.itemView.setTag(holder);
        }
        onBindViewHolder(parent, holder, showDivider);
        return holder.itemView;
    }
}
