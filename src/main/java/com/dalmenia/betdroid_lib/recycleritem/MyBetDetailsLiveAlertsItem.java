/*
 * Binds the live-alerts row of a bet's detail view, shows whether any event of the bet has an
 * alert subscription, and opens the alert settings on tap. Each bind rebuilds mAvailableEvents
 * from the bet's sub-bets and keeps only playable events whose sport supports live alerts; both
 * the subscription check and the click handler read that list. The subscription test asks
 * LiveAlertsManager about each event, passing the league, league group, event and event group ids.
 * The tap opens EventLiveAlertsFragment through the hosting HomeActivity's fragment manager.
 */
package com.dalmenia.betdroid_lib.recycleritem;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlertsManager;
import com.dalmenia.betdroid_lib.live_alerts.SportLiveAlerts;
import com.dalmenia.betdroid_lib.live_alerts.ui.event.EventLiveAlertsData;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.my_bets.data.MySubBet;
import com.dalmenia.betdroid_lib.recyclerview.AdapterCallback;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;
import com.dalmenia.betdroid_lib.ui.fragment.EventLiveAlertsFragment;

import java.util.ArrayList;
import java.util.List;

public class MyBetDetailsLiveAlertsItem implements RecyclerItem<MyBetDetailsLiveAlertsItem.Holder, Object> {
    /**
     * Shared by the bind and the click listener; it is cleared and refilled on every bind, so a
     * later tap sees the events from the latest bind.
     */
    private List<Event> mAvailableEvents = new ArrayList<>();
    private MyBet mBet;

    public MyBetDetailsLiveAlertsItem(MyBet mBet) {
        this.mBet = mBet;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public RecyclerItemType getType() {
        return RecyclerItemType.MY_BET_LIVE_ALERT;
    }

    @Override
    public boolean isSectionDivider() {
        return false;
    }

    @Override
    public boolean isValidHolder(@Nullable Object holder) {
        return holder instanceof Holder;
    }

    @Override
    public Object onCreateItemState() {
        return null;
    }

    @Override
    public void onBindViewHolder(Holder holder, Object itemState, AdapterCallback adapterCallback, boolean hasExpandedItemOnly, boolean greaterUserMarketID) {
        fillAvailableEvents(mBet);

        holder.mContainer.setVisibility(View.VISIBLE);
        // Uppercases whatever text the title holds now; running it again on a rebind changes
        // nothing because the text is already uppercase.
        holder.mTitle.setText(holder.mTitle.getText().toString().toUpperCase());

        boolean isSubscribedOnAnyEvent = isSubscribed();
        // The icon glyph is a font character chosen by subscription state; the color resource
        // below switches on the same flag.
        holder.mIcon.setText(isSubscribedOnAnyEvent ? "\ue949" : "\ue947");

        int iconColorId = isSubscribedOnAnyEvent ? R.color.my_bet_details_live_alert_icon_filled : R.color.my_bet_details_live_alert_icon;
        holder.mIcon.setTextColor(holder.itemView.getResources().getColor(iconColorId));

        holder.mIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.handleMyBetsLiveAlertsTap(v.getContext());
                // Each available event is wrapped with the flag false; an empty list still opens
                // the fragment, just with no entries.
                ArrayList<EventLiveAlertsData> dataItems = new ArrayList<>();
                for (Event event : mAvailableEvents) {
                    dataItems.add(new EventLiveAlertsData(event, false));
                }

                // The cast requires the row's context to be a HomeActivity; any other host throws
                // ClassCastException on tap.
                HomeActivity home = (HomeActivity) v.getContext();
                home.getHomeFManager().addApplicationFragment(
                        EventLiveAlertsFragment.instance(dataItems, EventLiveAlertsFragment.OpeningInitiator.MY_BETS),
                        SlideDirection.DOWN
                );
            }
        });
    }

    private void fillAvailableEvents(MyBet my_bet) {
        mAvailableEvents.clear();
        for (MySubBet mySubBet : my_bet.getBets()) {
            // Skips sub-bets whose sport has SportLiveAlerts.NONE, then skips null or non-playable
            // events; if two sub-bets share one event, that event is added twice.
            if (mySubBet.getSport().liveAlerts != SportLiveAlerts.NONE) {
                Event event = mySubBet.getEvent();
                if (event != null && event.isPlayable()) {
                    mAvailableEvents.add(event);
                }
            }
        }
    }

    /**
     * Returns true at the first subscribed event, and false when the list is empty or no event is
     * subscribed.
     */
    private boolean isSubscribed() {
        for (Event event : mAvailableEvents) {
            if (isEventSubscribed(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Subscription is decided by LiveAlertsManager from four ids read off the event, all passed as
     * boxed Longs.
     */
    private boolean isEventSubscribed(final Event event) {
        final Long eventID = event.getId();
        final Long eventGroupID = event.getEventGroupId();

        final Long leagueID = event.getLeagueId();
        final Long groupID = event.getLeagueGroupId();

        return LiveAlertsManager.instance().isEventSubscribed(leagueID, groupID, eventID, eventGroupID);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        View mContainer;
        TextView mTitle;
        TextView mIcon;

        public Holder(View itemView) {
            super(itemView);
            mContainer = itemView.findViewById(R.id.my_bet_detail_live_alerts_container);
            mTitle = (TextView) itemView.findViewById(R.id.my_bet_detail_live_alerts_title);
            mIcon = (TextView) itemView.findViewById(R.id.my_bet_detail_live_alerts_icon);
        }
    }
}
