/*
 * Feeds a list view with one text row per head-to-head match from the list it was given, used as
 * passed in. Each row shows the match date in the day.month.year pattern and the outcome's text,
 * in the outcome's colour. A recycled row is reused when it is a TextView.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event.match_statistic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.search.EventStatistics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/** The head-to-head matches, one row each: the match date and its outcome letter in its colour. */
class HeadToHeadListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<EventStatistics.Match> mMatches;
    private final DateFormat mDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

    HeadToHeadListAdapter(Context context, List<EventStatistics.Match> matches) {
        mContext = context;
        mMatches = matches;
    }

    @Override
    public int getCount() {
        return mMatches.size();
    }

    @Override
    public EventStatistics.Match getItem(int position) {
        return mMatches.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not follow its match when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled row is reused only when it is a TextView; otherwise the layout is inflated,
        // and its root must be a TextView or the cast fails.
        TextView row = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(mContext).inflate(R.layout.league_table_text_view, parent, false);
        EventStatistics.Match match = getItem(position);
        // A match without an outcome falls back to UNKNOWN, so the text and colour calls below
        // never get null.
        EventStatistics.EventOutcome outcome = match.getEventOutcome() != null ? match.getEventOutcome() : EventStatistics.EventOutcome.UNKNOWN;
        // Three spaces separate the date from the outcome text within the single TextView.
        row.setText(match.getDateOfEvent(mDateFormat) + "   " + outcome.getText());
        row.setTextColor(outcome.getColor());
        return row;
    }
}
