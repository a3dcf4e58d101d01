/*
 * Renders one scoreboard ticker message as a list row. The constructor resolves the message's
 * display type once, from the scoreboard, the sport id and the message type. getView then uses
 * that type for the icon glyph and, together with the sport id, for the icon colour, and fills in
 * the time and text from the message.
 */
package com.dalmenia.betdroid_lib.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.scoreboard.sports.ScoreboardMessages;
import com.dalmenia.betdroid_lib.search.Message;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.dalmenia.betdroid_lib.util.StringHelper;

/**
 * A row of the scoreboard's ticker list: the message's icon in its colour, its match time and text.
 */
public class TickerMessageListItem implements GeneralListItem {

    private final Message mMessage;
    private final ScoreboardMessages.ScoreboardMessageType mType;
    private final int mSportId;

    public TickerMessageListItem(Scoreboard scoreboard, Message message, int sportId) {
        mMessage = message;
        mSportId = sportId;
        // The type is resolved at construction, so each bind reuses it instead of looking it up
        // again.
        mType = ScoreboardMessages.getScoreboardMessageType(scoreboard, sportId, message.getMessageType());
    }

    @Override
    public int getId() {
        // All ticker rows report the same id, -1, so the id cannot tell one message from another.
        return -1;
    }

    @Override
    public boolean isSectionDivider() {
        return false;
    }

    @Override
    public ListItemViewType getViewType() {
        return ListItemViewType.TICKER_MESSAGE;
    }

    @Override
    public View getView(View convertView, ViewGroup parent, boolean showDivider) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticker_message_list_item, parent, false);
        }
        TextView icon = (TextView) convertView.findViewById(R.id.ticker_arrow);
        TextView time = (TextView) convertView.findViewById(R.id.ticker_time);
        icon.setText(mType.icon);
        icon.setTextColor(ScoreboardMessages.getMessageIconColor(mSportId, mType));
        // The time view is set to GONE when the message has no time text, so it takes no space.
        // The text is still set, so a recycled view never keeps an earlier time.
        time.setVisibility(StringHelper.isEmptyString(mMessage.getTimeText()) ? View.GONE : View.VISIBLE);
        time.setText(mMessage.getTimeText());
        ((TextView) convertView.findViewById(R.id.ticker_message)).setText(mMessage.getText());
        return convertView;
    }
}
