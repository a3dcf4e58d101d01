/*
 * Fills one expanded event row of a bet card from a sub-bet: the summary area, market name,
 * protector marker, pick, result, odds, status icon and tap behaviour. When the sub-bet has an
 * event, the event summary binder draws the summary and a tap opens that event's detail screen.
 * Without an event, the sub-bet summary binder is used instead and the row is made unclickable.
 * Each optional view is explicitly shown or hidden on every bind, so a recycled holder never keeps
 * a previous bet's state. Each labelled line is a two-colour span: a secondary-colour label
 * followed by a primary-colour value.
 */
package com.dalmenia.betdroid_lib.recycleritem.mybetcard;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.view.View;

import com.dalmenia.betdroid_lib.BwinConstants;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtectorInfo;
import com.dalmenia.betdroid_lib.content_description.ContentDescEventDetail;
import com.dalmenia.betdroid_lib.data.EventDataAdapter;
import com.dalmenia.betdroid_lib.listitem.event.EventSummaryViewBinder;
import com.dalmenia.betdroid_lib.listitem.event.MySubBetEventSummaryViewBinder;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.my_bets.data.MySubBet;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.ViewBinder;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;
import com.dalmenia.betdroid_lib.util.LockedClickListener;
import com.dalmenia.betdroid_lib.util.OddsFormatter;
import com.dalmenia.betdroid_lib.util.StringHelper;

public class ExpandedEventViewBinder implements ViewBinder {

    /**
     * One instance of each summary binder is kept and reused for every row this binder fills.
     */
    private EventSummaryViewBinder eventSummaryViewBinder = new EventSummaryViewBinder(true);
    private MySubBetEventSummaryViewBinder mySubBetEventSummaryViewBinder = new MySubBetEventSummaryViewBinder();

    public void bind(ExpandedEventViewHolder holder, final MySubBet subBet, @Nullable BetProtectorInfo protectorInfo, boolean showOdds, boolean useShortParticipantsLogic, int singleParticipantMaxLines) {

        Event subBetEvent = subBet.getEvent();

        // A sub-bet without an event falls back to a summary built from the sub-bet's own data.
        if (subBetEvent == null) {
            mySubBetEventSummaryViewBinder.bind(holder.summaryView, subBet, singleParticipantMaxLines);
        }
        else {
            eventSummaryViewBinder.bind(holder.summaryView, subBet.getEvent(), true, false, false, useShortParticipantsLogic, singleParticipantMaxLines);
        }
        
        Context context = holder.rootView.getContext();

        holder.marketName.setText(subBet.getMarketName());

        // Passing protector info does not by itself show the marker; showProtektorInfo decides
        // from subBet.isProtected() and does not read the info object.
        if (protectorInfo != null) {
            showProtektorInfo(holder, subBet, protectorInfo);
        }
        else {
            holder.protektorContainer.setVisibility(View.GONE);
        }

        // The state colour is applied only to the status icon, not to the pick or result text.
        int resultTextColor = getResultTextColor(context, subBet.getState());

        holder.resultName.setText(getResultNameText(context, subBet));
        holder.resultStatusIcon.setText(getResultStatusIcon(subBet.getState()));
        holder.resultStatusIcon.setTextColor(resultTextColor);

        // Any state other than OPEN, including WON, LOST and CANCELED, gets a result line.
        if (subBet.getState() != MyBet.State.OPEN) {
            holder.wonResultName.setVisibility(View.VISIBLE);
            holder.wonResultName.setText(getWonResultNameText(subBet, context));
        }
        else {
            holder.wonResultName.setVisibility(View.GONE);
        }

        // Odds must be strictly above 1.0 to show: 1.0 or 0 hides the line, while 1.5 shows it if
        // showOdds is true.
        if (showOdds && (subBet.getOdds() > 1.0)) {
            holder.odds.setVisibility(View.VISIBLE);
            holder.odds.setText(getOddsText(context, subBet));
        }
        else {
            holder.odds.setVisibility(View.GONE);
        }

        if (subBetEvent != null) {
            holder.rootView.setOnClickListener(getOnEventClickListener(subBet.getEvent()));
        }
        else {
            // Clearing the listener does not reset the clickable flag that an earlier listener set
            // on a recycled view, so the flag is cleared explicitly.
            holder.rootView.setOnClickListener(null);
            holder.rootView.setClickable(false);
        }
    }

    private SpannableString getResultNameText(Context context, MySubBet subBet) {

        // The label gets ": " appended, so the line reads as the localized pick label, a colon and
        // a space, then the option name.
        String yourPickText = context.getString(R.string.mybets_pick) + ": ";
        String pickValue = subBet.getOptionName();

        int yourPickTextColor = context.getResources().getColor(R.color.card_secondary_text_color);
        int pickValueColor = context.getResources().getColor(R.color.card_primary_text_color);

        return StringHelper.joinColoredStrings(yourPickText, yourPickTextColor, pickValue, pickValueColor);
    }

    private SpannableString getWonResultNameText(MySubBet subBet, Context context) {

        String wonResultText = context.getString(R.string.mybet_card_result) + ": ";

        String wonResultValue;
        // A cancelled sub-bet shows the localized cancelled text instead of its outcome string.
        if (subBet.getState() == MyBet.State.CANCELED) {
            wonResultValue = context.getString(R.string.mybets_cancelled);
        } else {
            wonResultValue = subBet.getOutcome();
        }

        int wonResultTextColor = context.getResources().getColor(R.color.card_secondary_text_color);
        int wonResultValueColor = context.getResources().getColor(R.color.card_primary_text_color);

        return StringHelper.joinColoredStrings(wonResultText, wonResultTextColor, wonResultValue, wonResultValueColor);
    }

    private SpannableString getOddsText(Context context, MySubBet subBet) {

        String oddsText = context.getString(R.string.mybets_odds) + ": ";
        String oddsValue = OddsFormatter.formatOdds(context, subBet.getOdds());

        int oddsTextColor = context.getResources().getColor(R.color.card_secondary_text_color);
        int oddsValueColor = context.getResources().getColor(R.color.card_primary_text_color);

        return StringHelper.joinColoredStrings(oddsText, oddsTextColor, oddsValue, oddsValueColor);
    }

    private void showProtektorInfo(ExpandedEventViewHolder holder, MySubBet subBet, BetProtectorInfo protectorInfo) {

        if (subBet.isProtected()) {
            holder.protektorContainer.setVisibility(View.VISIBLE);

            // A fixed glyph string is set as the icon text whenever the sub-bet is protected.
            holder.protektorIcon.setText("\ue9c3");
        }
        else {
            holder.protektorContainer.setVisibility(View.GONE);
        }
    }

    private static int getResultTextColor(Context context, MyBet.State state) {

        // Only WON and LOST have their own colours; every other state, such as OPEN or CANCELED,
        // uses the default colour.
        switch (state) {
            case WON: return context.getResources().getColor(R.color.mybet_card_won_result_text_color);
            case LOST: return context.getResources().getColor(R.color.mybet_card_lost_result_text_color);
            default: return context.getResources().getColor(R.color.mybet_card_default_result_text_color);
        }
    }

    private String getResultStatusIcon(MyBet.State state) {

        String statusIcon;

        // WON and LOST get fixed glyph strings and CANCELED a hyphen, while any other state
        // returns an empty string so no icon is shown.
        switch (state) {
            case WON:
                statusIcon = "\ue991";
                break;

            case LOST:
                statusIcon = "\ue95a";
                break;

            case CANCELED:
                statusIcon = "-";
                break;

            default:
                statusIcon = "";
        }

        return statusIcon;
    }

    private View.OnClickListener getOnEventClickListener(final Event event) {

        return new LockedClickListener() {
            @Override
            public void onClickAction(final View view) {
                // The tap is tracked before the context check, so it is recorded even when no
                // navigation follows.
                Tracker.handleMyBetsCardEventTap(view.getContext());

                Context context = view.getContext();

                // Navigation happens only when the view's context is a HomeActivity; in any other
                // host the tap is only tracked.
                if (context instanceof HomeActivity) {
                    // The starting market group is looked up from the event's sport, with the
                    // undefined-id constant passed as the second argument.
                    long initialMarketGroupId = EventDataAdapter.getRequiredMarketGroupIdForSport(event.getSportId(), BwinConstants.MG_UNDEFINED_ID);
                    ContentDescEventDetail eventDetail = new ContentDescEventDetail(event, initialMarketGroupId);
                    ((HomeActivity) context).getHomeFManager().openApplicationFragment(eventDetail, SlideDirection.RIGHT);
                }
            }
        };
    }
}
