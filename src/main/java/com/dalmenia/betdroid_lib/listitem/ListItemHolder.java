package com.dalmenia.betdroid_lib.listitem;

import android.view.View;

/** The views of one list row, looked up once when the row is inflated. */
public class ListItemHolder {

    public final View itemView;

    public ListItemHolder(View rootView) {
        itemView = rootView;
    }
}
