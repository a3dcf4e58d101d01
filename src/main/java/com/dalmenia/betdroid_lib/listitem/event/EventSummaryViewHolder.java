/*
 * Holds the views of one event summary layout, so a binder can fill them without searching the
 * view tree each time. The constructor looks up each view once by id from the root, and
 * EventSummaryViewBinder.bind then sets their text and visibility. All fields are final, so a
 * holder stays tied to the root it was made with.
 */
package com.dalmenia.betdroid_lib.listitem.event;

import android.view.View;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;

/**
 * The views of an event's summary: sport, league, status and the participants.
 */
public class EventSummaryViewHolder {

    public final View rootView;
    public final TextView sportIcon;
    public final View liveIcon;
    public final View videoIcon;
    public final View liveAlertIcon;
    public final View leagueNameContainer;
    public final TextView leagueName;
    public final TextView eventStatus;
    public final View countdownView;
    public final TextView participant1Name;
    public final View participant1Flag;
    public final View participantDivider;
    public final View participant2Flag;
    public final TextView participant2Name;
    public final View participantScoresContainer;

    /**
     * rootView is expected to come from the event summary layout; any id missing from it leaves
     * the matching field null.
     */
    public EventSummaryViewHolder(View rootView) {
        this.rootView = rootView;
        // The sport icon, league name, status and both names are cast to TextView because the
        // binder sets text on them. The others stay plain views, whose visibility is all
        // EventSummaryViewBinder changes.
        sportIcon = (TextView) rootView.findViewById(R.id.event_summary_sport_icon);
        liveIcon = rootView.findViewById(R.id.event_summary_live_icon);
        videoIcon = rootView.findViewById(R.id.event_summary_video_icon);
        liveAlertIcon = rootView.findViewById(R.id.event_summary_live_alert_icon);
        leagueNameContainer = rootView.findViewById(R.id.event_summary_league_container);
        leagueName = (TextView) rootView.findViewById(R.id.event_summary_league_name);
        eventStatus = (TextView) rootView.findViewById(R.id.event_summary_status);
        countdownView = rootView.findViewById(R.id.event_summary_countdown);
        participant1Name = (TextView) rootView.findViewById(R.id.event_summary_participant1_name);
        participant1Flag = rootView.findViewById(R.id.event_summary_participant1_flag);
        participantDivider = rootView.findViewById(R.id.event_summary_participant_divider);
        participant2Flag = rootView.findViewById(R.id.event_summary_participant2_flag);
        participant2Name = (TextView) rootView.findViewById(R.id.event_summary_participant2_name);
        participantScoresContainer = rootView.findViewById(R.id.event_summary_scores);
    }
}
