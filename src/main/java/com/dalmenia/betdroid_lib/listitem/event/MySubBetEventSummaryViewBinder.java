/*
 * Fills an event-summary row for a sub-bet from the user's bets as a plain, non-interactive card
 * showing the sport icon, league name, event date and event name. bind runs four static helpers,
 * each writing its own group of views on the holder. Each helper sets visibility, text, listener
 * and enabled state explicitly, so nothing from a holder's earlier binding carries over. A second
 * chain (click listener, then content description, then League) builds a league-search navigation
 * request from the same sub-bet.
 */
package com.dalmenia.betdroid_lib.listitem.event;

import android.content.Context;
import android.view.View;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.carousel.CarouselProvider;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.content_description.BetSearchContentType;
import com.dalmenia.betdroid_lib.content_description.BetSearchTypeClick;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;
import com.dalmenia.betdroid_lib.my_bets.data.MySubBet;
import com.dalmenia.betdroid_lib.search.League;
import com.dalmenia.betdroid_lib.ui.ViewBinder;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;
import com.dalmenia.betdroid_lib.util.FontIconSelector;
import com.dalmenia.betdroid_lib.util.LockedClickListener;
import com.dalmenia.betdroid_lib.util.UiHelper;

public class MySubBetEventSummaryViewBinder implements ViewBinder {

    /**
     * participantNameMaxLines only affects the first participant name, because that view carries
     * the whole event name on this card.
     */
    public void bind(final EventSummaryViewHolder holder, final MySubBet model, int participantNameMaxLines) {
        bindIcons(holder, model);
        bindLeagueName(holder, model);
        bindStatusText(holder, model);
        bindParticipantsAndScores(holder, model, participantNameMaxLines);
    }

    private static void bindIcons(final EventSummaryViewHolder holder, final MySubBet model) {
        // The icon-font character comes from the sport id, so model.getSport() must return a sport
        // for every sub-bet bound here.
        holder.sportIcon.setText(FontIconSelector.getSportCharAsString(model.getSport().id));
        // The live, video and live-alert icons are always hidden for a sub-bet card.
        holder.liveIcon.setVisibility(View.GONE);
        holder.videoIcon.setVisibility(View.GONE);
        holder.liveAlertIcon.setVisibility(View.GONE);
    }

    private static void bindLeagueName(final EventSummaryViewHolder holder, final MySubBet model) {
        holder.leagueNameContainer.setVisibility(View.VISIBLE);
        holder.leagueName.setVisibility(View.VISIBLE);
        holder.leagueName.setText(model.getLeagueName());
        // Any listener left on the label is removed and the label is disabled, so the league name
        // shows as text only.
        holder.leagueName.setOnClickListener(null);
        holder.leagueName.setEnabled(false);
    }

    private static void bindStatusText(final EventSummaryViewHolder holder, final MySubBet model) {
        final Context context = holder.rootView.getContext();
        // The status line shows the event date as formatted by UiHelper.formatTime instead of a
        // live status, so the countdown is hidden below.
        holder.eventStatus.setText(UiHelper.formatTime(context, model.getEventDate(), false));
        holder.eventStatus.setTextColor(context.getResources().getColor(R.color.card_secondary_text_color));
        holder.countdownView.setVisibility(View.GONE);
    }

    private static void bindParticipantsAndScores(final EventSummaryViewHolder holder, final MySubBet model, int participantNameMaxLines) {

        // The event name goes into the first participant slot and may wrap up to the given line
        // count; the flags, divider, second name and scores are hidden so this one name fills the
        // row.
        holder.participant1Name.setText(model.getEventName());
        holder.participant1Name.setTextColor(holder.rootView.getContext().getResources().getColor(R.color.mybet_card_unavailable_event_participant_name_color));
        holder.participant1Name.setSingleLine(false);
        holder.participant1Name.setMaxLines(participantNameMaxLines);
        holder.participant1Flag.setVisibility(View.GONE);
        holder.participantDivider.setVisibility(View.GONE);
        holder.participant2Flag.setVisibility(View.GONE);
        holder.participant2Name.setVisibility(View.GONE);
        holder.participantScoresContainer.setVisibility(View.GONE);
    }

    /**
     * Casts the clicked view's context to HomeActivity, so the view must live in that activity. It
     * marks app fragments for removal before showing the breadcrumb fragment, which slides in from
     * the right.
     */
    private static View.OnClickListener getOnLeagueClickListener(final MySubBet subBet) {
        return new LockedClickListener() {
            @Override
            public void onClickAction(View view) {
                final ContentDescMS2BetSearch contentDescription = createContentDescriptionFrom(subBet);
                final HomeActivity activity = (HomeActivity) view.getContext();
                activity.getHomeFManager().setNeedToRemoveAppFragments(true);
                activity.getHomeFManager().showBreadCrumbFragment(contentDescription, true, SlideDirection.RIGHT);
            }
        };
    }

    /**
     * Describes an A-Z sports search opened by a league click. The carousel type is TOP_SPORT only
     * when CarouselProvider reports a top sport for this sport id, otherwise null.
     */
    private static ContentDescMS2BetSearch createContentDescriptionFrom(final MySubBet subBet) {
        final ContentDescMS2BetSearch contentDescription = new ContentDescMS2BetSearch(createLeagueFrom(subBet));

        contentDescription.setBetSearchContentType(BetSearchContentType.AZSports);
        contentDescription.setClickType(BetSearchTypeClick.Leagues);
        contentDescription.setCarouselType(CarouselProvider.instance().hasTopSport(subBet.getSport().id) ?
                CarouselType.TOP_SPORT : null);
        // The int sport id is widened to the long the description expects.
        contentDescription.setSportId((long) subBet.getSport().id);
        contentDescription.setLeagueId(subBet.getLeagueID());
        contentDescription.setSportoverview(false);
        contentDescription.setUseSmartNavigation(true);

        return contentDescription;
    }

    /**
     * Builds a non-live League whose id, name, sport id and sport name all come from the sub-bet.
     */
    private static League createLeagueFrom(MySubBet subBet) {
        League league = new League();
        league.setId(subBet.getLeagueID());
        league.setName(subBet.getLeagueName());
        league.setSportId((long) subBet.getSport().id);
        league.setSportName(subBet.getSportName());
        league.setLive(false);
        return league;
    }
}
