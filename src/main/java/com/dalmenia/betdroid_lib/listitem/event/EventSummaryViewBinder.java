/*
 * Writes an Event's data into the views of an EventSummaryViewHolder. Whether the league row shows
 * is fixed per binder, while status, video, short names and line count are chosen on each bind
 * call. Parts this binder never fills, such as the countdown, scores and flags, are hidden on
 * every call.
 */
package com.dalmenia.betdroid_lib.listitem.event;

import android.view.View;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Participant;
import com.dalmenia.betdroid_lib.ui.ViewBinder;
import com.dalmenia.betdroid_lib.util.FontIconSelector;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.List;

/**
 * Fills an event summary from a content API event: sport, league, live mark or start time, and
 * the two participants (or the event's name when it has no pair of participants).
 */
public class EventSummaryViewBinder implements ViewBinder {

    private final boolean mShowLeague;

    public EventSummaryViewBinder(boolean showLeague) {
        mShowLeague = showLeague;
    }

    public void bind(EventSummaryViewHolder holder, Event event, boolean showStatus, boolean showVideo,
                     boolean showLiveAlerts, boolean useShortParticipantsLogic, int singleParticipantMaxLines) {
        // A missing sport id falls back to 0 before the sport glyph is chosen, which avoids
        // unboxing a null Integer.
        holder.sportIcon.setText(FontIconSelector.getSportCharAsString(event.getSportId() == null ? 0 : event.getSportId().intValue()));
        holder.liveIcon.setVisibility(event.isLive() ? View.VISIBLE : View.GONE);
        holder.videoIcon.setVisibility(showVideo && event.getVideoId() != null ? View.VISIBLE : View.GONE);
        holder.liveAlertIcon.setVisibility(View.GONE);

        holder.leagueNameContainer.setVisibility(mShowLeague ? View.VISIBLE : View.GONE);
        holder.leagueName.setText(event.getLeagueName());
        holder.leagueName.setEnabled(true);

        holder.eventStatus.setVisibility(showStatus ? View.VISIBLE : View.GONE);
        // Live events and events without a start time get an empty status, so a reused view drops
        // any earlier time. Otherwise the start time is formatted using the view's context.
        holder.eventStatus.setText(event.isLive() || event.getStartTime() == null
                ? "" : UiHelper.formatTime(holder.rootView.getContext(), event.getStartTime(), false));
        holder.countdownView.setVisibility(View.GONE);
        holder.participantScoresContainer.setVisibility(View.GONE);
        holder.participant1Flag.setVisibility(View.GONE);
        holder.participant2Flag.setVisibility(View.GONE);
        // The first name's colour is reset on each bind, so a reused view does not keep a colour
        // set on it elsewhere.
        holder.participant1Name.setTextColor(holder.rootView.getContext().getResources().getColor(R.color.card_primary_text_color));

        List<Participant> participants = event.getParticipants();
        // Only an exact pair of participants gets the two-name layout. Null, one, or three or more
        // participants fall back to the event's name on the first line, which may wrap up to
        // singleParticipantMaxLines lines.
        if (participants != null && participants.size() == 2) {
            holder.participant1Name.setSingleLine(true);
            holder.participant1Name.setText(participantName(participants.get(0), useShortParticipantsLogic));
            holder.participant2Name.setText(participantName(participants.get(1), useShortParticipantsLogic));
            holder.participant2Name.setVisibility(View.VISIBLE);
            holder.participantDivider.setVisibility(View.VISIBLE);
        } else {
            holder.participant1Name.setSingleLine(false);
            holder.participant1Name.setMaxLines(singleParticipantMaxLines);
            holder.participant1Name.setText(event.getName());
            holder.participant2Name.setVisibility(View.GONE);
            holder.participantDivider.setVisibility(View.GONE);
        }
    }

    private static String participantName(Participant participant, boolean useShortName) {
        return useShortName ? participant.getShortName() : participant.getName();
    }
}
