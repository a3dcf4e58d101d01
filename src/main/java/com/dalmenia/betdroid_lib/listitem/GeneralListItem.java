package com.dalmenia.betdroid_lib.listitem;

import android.view.View;
import android.view.ViewGroup;

/** A row of the app's lists: it makes or rebinds its own view. */
public interface GeneralListItem {

    int getId();

    boolean isSectionDivider();

    ListItemViewType getViewType();

    View getView(View convertView, ViewGroup parent, boolean showDivider);
}
