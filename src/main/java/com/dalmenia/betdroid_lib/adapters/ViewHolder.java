package com.dalmenia.betdroid_lib.adapters;

import android.view.View;

/**
 * A list row's views, with the position the row shows.
 */
public class ViewHolder {

    public final View view;
    private int mPosition;

    public ViewHolder(View view) {
        this.view = view;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }
}
