/*
 * Builds the list row shown when a list has nothing to show. getView inflates the info message
 * layout only when no recycled view is passed in, then sets the fixed empty-data string on it, so
 * the row keeps no state of its own.
 */
package com.dalmenia.betdroid_lib.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;

/**
 * The row a list shows in place of its content when it has none to show.
 */
public class MessageItem implements GeneralListItem {

    @Override
    public int getId() {
        // Every message row reports id 0, since the row has no content that could tell two of them
        // apart.
        return 0;
    }

    @Override
    public boolean isSectionDivider() {
        return false;
    }

    @Override
    public ListItemViewType getViewType() {
        return ListItemViewType.MESSAGE;
    }

    @Override
    public View getView(View convertView, ViewGroup parent, boolean showDivider) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_message_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.info_message_text)).setText(R.string.no_data_message_empty);
        return convertView;
    }
}
