package com.dalmenia.betdroid_lib.ui.view.cspinner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Arranges the drop-down so that the current item is its first row, the others following in
 * their order; so the open list starts where the closed spinner was.
 */
public abstract class AutoArrangeAdapter<T> extends BaseAdapter<T> {

    public AutoArrangeAdapter(Context context, List<T> items) {
        super(context, items);
    }

    /** The item index shown in drop-down row. */
    int getArrangedIndex(int row) {
        int current = getCurrentIndex();
        if (current < 0 || current >= getCount()) {
            return row;
        }
        if (row == 0) {
            return current;
        }
        return row <= current ? row - 1 : row;
    }

    @Override
    public View getDropDownView(int row, View convertView, ViewGroup parent) {
        return makeDropDownView(row, convertView, getItem(getArrangedIndex(row)));
    }
}
