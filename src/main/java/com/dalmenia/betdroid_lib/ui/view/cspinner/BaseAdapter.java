/*
 * Keeps the spinner's items in the list it was given and sets each BaseItem's index to its
 * position, both at construction and on add. It also holds the current index, which only the
 * CSpinner sets, each time it shows its closed view. getView and getDropDownView fetch the item at
 * a position and pass it to the subclass's makeView or makeDropDownView.
 */
package com.dalmenia.betdroid_lib.ui.view.cspinner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The items of a {@link CSpinner}. Subclasses make the closed view (makeView) and the drop-down
 * rows (makeDropDownView); an added {@link BaseItem} learns its index.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected final Context context;
    private final List<T> mItems;
    /**
     * Starts at 0 and is stored unchecked, even when out of range, so readers such as
     * AutoArrangeAdapter compare it with getCount first.
     */
    private int mCurrentIndex;

    public BaseAdapter(Context context, List<T> items) {
        this.context = context;
        mItems = items;
        // Each item gets its list position, so the third item reports getRealIndex 2; items that
        // are not BaseItem are left as they are.
        for (int i = 0; i < items.size(); i++) {
            setRealIndex(items.get(i), i);
        }
    }

    public abstract View makeView(int row, View convertView, T item);

    public abstract View makeDropDownView(int row, View convertView, T item);

    public Context getContext() {
        return context;
    }

    public void add(T item) {
        // The index is set before the add, so the size before adding is the new position: with 3
        // items the added one gets 3.
        setRealIndex(item, mItems.size());
        mItems.add(item);
    }

    public void clear() {
        mItems.clear();
    }

    private static void setRealIndex(Object item, int index) {
        if (item instanceof BaseItem) {
            ((BaseItem) item).setRealIndex(index);
        }
    }

    /** The index of the item the closed spinner shows. */
    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids change whenever items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return makeView(position, convertView, getItem(position));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return makeDropDownView(position, convertView, getItem(position));
    }
}
