/*
 * Supplies the pages of a bet card's expanded-event pager, one page per sub-bet, and the colour of
 * each page's indicator dot. MyBetCardItem sets the bet and a sub-bet list and then calls
 * notifyDataSetChanged. getCount and getItem read that list, which starts empty, so an adapter
 * with no list set reports zero pages. Each page is filled by ExpandedEventViewBinder. A page
 * whose sub-bet has no event gets a disabled background and opens the bet details page when
 * tapped.
 */
package com.dalmenia.betdroid_lib.recycleritem.mybetcard;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.my_bets.data.MySubBet;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.view.pager.RecyclablePagerAdapter;
import com.dalmenia.betdroid_lib.ui.view.pager.ViewPagerIndicator;

import java.util.Collections;
import java.util.List;

public class MyBetExpandedEventAdapter extends RecyclablePagerAdapter<MySubBet, ExpandedEventCardViewHolder> implements ViewPagerIndicator.ColorProvider {
    private MyBet myBet;
    private List<MySubBet> subBetList = Collections.emptyList();
    private ExpandedEventViewBinder expandedEventViewBinder = new ExpandedEventViewBinder();

    @Override
    protected ExpandedEventCardViewHolder createViewHolder(ViewGroup parent) {
        return ExpandedEventCardViewHolder.fromResource(parent.getContext(), R.layout.my_bet_expanded_event_card);
    }

    @Override
    protected void bindViewHolder(ExpandedEventCardViewHolder holder, ViewGroup parent, MySubBet dataObject) {
        expandedEventViewBinder.bind(holder.expandedEventViewHolder, dataObject, null, false, true, 2);
        // The result icon's content description is set to the sub-bet's market id, so each page
        // can be told apart by it.
        holder.expandedEventViewHolder.resultStatusIcon.setContentDescription(String.valueOf(dataObject.getMarketID()));
        boolean isEventAvailable = dataObject.getEvent() != null;

        if (isEventAvailable) {
            holder.cardContentLayout.setBackgroundResource(R.drawable.my_bet_expanded_event_card_normal);
        } else {
            holder.cardContentLayout.setBackgroundResource(R.drawable.my_bet_expanded_event_card_disabled);
            // Only pages without an event get this listener here.
            holder.expandedEventViewHolder.rootView.setOnClickListener(getOpenMyBetDetailsClickListener());
        }
    }

    private View.OnClickListener getOpenMyBetDetailsClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.handleMyBetsCardTap(v.getContext());
                // The context is cast to HomeActivity, and the bet is read from the myBet field at
                // tap time, so the betslip opened is the one last passed to setMyBet.
                HomeActivity homeActivity = (HomeActivity) v.getContext();
                homeActivity.getHomeFManager().openMyBetDetailsPage(myBet.getBetslipNumber());
            }
        };
    }

    @Override
    protected MySubBet getItem(int position) {
        return subBetList.get(position);
    }

    @Override
    public int getCount() {
        return subBetList.size();
    }

    @Override
    public int provideIndicatorFillColor(int position) {
        Resources r = BetdroidApplication.instance().getResources();
        MySubBet subBet = getItem(position);
        int indicatorColor;

        switch (subBet.getState()) {
            case WON:
                indicatorColor = r.getColor(R.color.mybet_card_indicator_won_bet_color);
                break;
            case LOST:
                indicatorColor = r.getColor(R.color.mybet_card_indicator_lost_bet_color);
                break;
            default:
                indicatorColor = r.getColor(R.color.mybet_card_indicator_default_bet_color);
        }

        return indicatorColor;
    }

    public void setMyBet(MyBet myBet) {
        this.myBet = myBet;
    }

    public void setSubBetList(List<MySubBet> subBetList) {
        this.subBetList = subBetList;
    }
}
