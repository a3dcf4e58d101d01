/*
 * Shows a live sport as an info row with its name and number of live events, and passes a tap to
 * the listener given at construction.
 */
package com.dalmenia.betdroid_lib.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.search.Sport;

/**
 * A row of the live page's A–Z sports list: the sport's name and its number of live events; a tap
 * tells the listener.
 */
public class LiveSportListItem implements GeneralListItem {

    /**
     * Receives the sport whose row was tapped.
     */
    public interface Listener {
        void onSportClicked(Sport sport);
    }

    private final Sport mSport;
    private final Listener mListener;

    public LiveSportListItem(Sport sport, Listener listener) {
        mSport = sport;
        mListener = listener;
    }

    @Override
    public int getId() {
        return mSport.getId().intValue();
    }

    @Override
    public boolean isSectionDivider() {
        return false;
    }

    @Override
    public ListItemViewType getViewType() {
        return ListItemViewType.LIVE_SPORT;
    }

    @Override
    public View getView(View convertView, ViewGroup parent, boolean showDivider) {
        // Reuses the info_message_item layout. On every bind the text and click listener are
        // replaced, so a recycled row keeps no earlier sport's listener. The text is the name, two
        // spaces and the count, for example "Tennis  12".
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_message_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.info_message_text)).setText(mSport.getName() + "  " + mSport.getNumberOfEvents());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be non-null; a null one throws only when the row is tapped,
                // not when the row is built.
                mListener.onSportClicked(mSport);
            }
        });
        return convertView;
    }
}
