/*
 * Shows the time of day in an info row, formatted with the device's time format each time the row
 * is bound. Subclasses can override getText to show other text in the same row.
 */
package com.dalmenia.betdroid_lib.listitem;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;

import java.util.Date;

/**
 * The last row of a list where the config asks for the time: the current time of day.
 */
public class CurrentTimeListItem implements GeneralListItem {

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public boolean isSectionDivider() {
        return true;
    }

    @Override
    public ListItemViewType getViewType() {
        return ListItemViewType.CURRENT_TIME;
    }

    @Override
    public View getView(View convertView, ViewGroup parent, boolean showDivider) {
        // Only the layout is reused; the text is set again on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_message_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.info_message_text)).setText(getText(parent.getContext()));
        return convertView;
    }

    /** The row's text. */
    protected String getText(Context context) {
        // The time is read at bind time, so a row bound at 14:05 keeps showing 14:05 until the
        // list calls getView again.
        return DateFormat.getTimeFormat(context).format(new Date());
    }
}
