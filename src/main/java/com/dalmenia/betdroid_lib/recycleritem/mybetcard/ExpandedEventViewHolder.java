/*
 * Looks up every view of one sub-bet row once, by its id under the given root, and keeps them in
 * final fields, so binding code reads them without searching the tree again. The event summary
 * part is wrapped in its own EventSummaryViewHolder.
 */
package com.dalmenia.betdroid_lib.recycleritem.mybetcard;

import android.view.View;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.listitem.event.EventSummaryViewHolder;

/**
 * The views of one sub-bet row: the event summary, the market, the pick, its result and odds.
 */
public class ExpandedEventViewHolder {

    public final View rootView;
    public final EventSummaryViewHolder summaryView;
    public final TextView marketName;
    public final View protektorContainer;
    public final TextView protektorIcon;
    public final TextView resultName;
    public final TextView resultStatusIcon;
    public final TextView wonResultName;
    public final TextView odds;

    public static ExpandedEventViewHolder forView(View rootView) {
        return new ExpandedEventViewHolder(rootView);
    }

    /**
     * Each lookup searches the whole subtree of rootView. A missing id leaves null in that field
     * instead of failing here, but a view of another class fails at the TextView cast.
     */
    private ExpandedEventViewHolder(View rootView) {
        this.rootView = rootView;
        summaryView = new EventSummaryViewHolder(rootView.findViewById(R.id.expanded_event_summary));
        marketName = (TextView) rootView.findViewById(R.id.expanded_event_market_name);
        protektorContainer = rootView.findViewById(R.id.expanded_event_protektor_container);
        protektorIcon = (TextView) rootView.findViewById(R.id.expanded_event_protektor_icon);
        resultName = (TextView) rootView.findViewById(R.id.expanded_event_result_name);
        resultStatusIcon = (TextView) rootView.findViewById(R.id.expanded_event_result_status_icon);
        wonResultName = (TextView) rootView.findViewById(R.id.expanded_event_won_result_name);
        odds = (TextView) rootView.findViewById(R.id.expanded_event_odds);
    }
}
