package com.dalmenia.betdroid_lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * A list adapter with its context and inflater at hand; rows are identified by position.
 */
public abstract class AbstractListAdapter extends BaseAdapter {

    protected final Context mContext;
    protected final LayoutInflater mInflater;

    public AbstractListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
