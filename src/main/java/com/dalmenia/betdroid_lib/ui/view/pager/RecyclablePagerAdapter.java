package com.dalmenia.betdroid_lib.ui.view.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A pager adapter that reuses its pages the way a list adapter does: a page that leaves the
 * pager goes back to a pool and is bound again to the next item that needs a page. The pager's
 * page objects are the holders.
 */
public abstract class RecyclablePagerAdapter<D, H extends RecyclablePagerAdapter.Holder> extends PagerAdapter {

    public static class Holder {
        public final View rootView;
        /** The item position the page is bound to. */
        public int position;

        public Holder(View rootView) {
            this.rootView = rootView;
        }
    }

    private final LinkedList<H> mRecycledHolders = new LinkedList<>();
    private final List<H> mAttachedHolders = new ArrayList<>();
    private H mPrimaryItem;

    protected abstract H createViewHolder(ViewGroup container);

    protected abstract void bindViewHolder(H holder, ViewGroup container, D dataObject);

    protected abstract D getItem(int position);

    protected void onItemInstantiated(H holder) {
    }

    protected void onItemDestroyed(H holder) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        H holder = mRecycledHolders.isEmpty() ? createViewHolder(container) : mRecycledHolders.poll();
        holder.position = position;
        bindViewHolder(holder, container, getItem(position));
        container.addView(holder.rootView);
        mAttachedHolders.add(holder);
        onItemInstantiated(holder);
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void destroyItem(ViewGroup container, int position, Object object) {
        H holder = (H) object;
        container.removeView(holder.rootView);
        mAttachedHolders.remove(holder);
        if (mPrimaryItem == holder) {
            mPrimaryItem = null;
        }
        onItemDestroyed(holder);
        mRecycledHolders.add(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Holder) object).rootView == view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mPrimaryItem = (H) object;
    }

    /** The page shown now, or null before the pager has chosen one. */
    public View getPrimaryItemView() {
        return mPrimaryItem != null ? mPrimaryItem.rootView : null;
    }

    public List<H> getAttachedViewHolders() {
        return mAttachedHolders;
    }

    /** Binds every attached page again to the item at its position, e.g. after the data changed. */
    public void rebindItems() {
        for (H holder : mAttachedHolders) {
            if (holder.position < getCount()) {
                bindViewHolder(holder, (ViewGroup) holder.rootView.getParent(), getItem(holder.position));
            }
        }
    }
}
