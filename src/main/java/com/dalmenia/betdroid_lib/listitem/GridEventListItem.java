package com.dalmenia.betdroid_lib.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.BwinConstants;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.LocalBetSlip;
import com.dalmenia.betdroid_lib.content_description.ContentDescEventDetail;
import com.dalmenia.betdroid_lib.data.EventDataAdapter;
import com.dalmenia.betdroid_lib.pos.MarketTemplate;
import com.dalmenia.betdroid_lib.scoreboard.SportManager;
import com.dalmenia.betdroid_lib.scoreboard.sports.SportScoreboardStrategy;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Game;
import com.dalmenia.betdroid_lib.search.Result;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.dalmenia.betdroid_lib.ui.ViewCache;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.fragment.Fragments;
import com.dalmenia.betdroid_lib.ui.animation.FlyAnimationInfo;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;
import com.dalmenia.betdroid_lib.util.LockedClickListener;

import org.parceler.Parcels;

/**
 * An event row of the lists: its name, its league and the odds of the market shown for it. An odds button puts its selection on the bet slip;
 * a tap on the row opens the event's page.
 */
public class GridEventListItem implements GeneralListItem {

    private final Event mEvent;
    private final Game mGame;

    public GridEventListItem(Event event, Game currentMarket, MarketTemplate marketTemplate) {
        mEvent = event;
        mGame = currentMarket;
    }

    @Override
    public int getId() {
        return mEvent.getId().intValue();
    }

    @Override
    public boolean isSectionDivider() {
        return false;
    }

    @Override
    public ListItemViewType getViewType() {
        return ListItemViewType.GRID_EVENT;
    }

    @Override
    public View getView(View convertView, ViewGroup parent, boolean showDivider) {
        if (convertView == null) {
            convertView = ViewCache.gridEventViewHolders.pop();
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_event_list_item, parent, false);
        }
        bindEvent(convertView, mEvent, mGame);
        convertView.findViewById(R.id.grid_event_full_divider).setVisibility(mShowFullDivider ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.grid_event_bottom_space).setVisibility(mShowBottomSpace ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /** Shows the event and one odds button per selection of the market in a grid_event_list_item view; the view opens the event. */
    public static void bindEvent(View view, Event event, Game game) {
        view.setOnClickListener(openEvent(event));
        ((TextView) view.findViewById(R.id.grid_event_name)).setText(event.getName());
        ((TextView) view.findViewById(R.id.grid_event_league_name)).setText(event.getLeagueName());
        // a live event's score columns, period and clock
        Scoreboard scoreboard = event.getScoreboard();
        view.findViewById(R.id.grid_event_live_info).setVisibility(scoreboard != null ? View.VISIBLE : View.GONE);
        if (scoreboard != null) {
            SportScoreboardStrategy strategy = SportScoreboardStrategy.createInstance(event);
            strategy.parseScoreboard(view.getContext(), scoreboard);
            strategy.bindGridScoreboard(scoreboard, (ViewGroup) view.findViewById(R.id.grid_event_scoreboard));
            ((TextView) view.findViewById(R.id.grid_event_micro_scoreboard)).setText(SportManager.makeMicroScoreboard(view.getContext(), event));
        }
        LinearLayout odds = (LinearLayout) view.findViewById(R.id.grid_event_odds);
        odds.removeAllViews();
        if (game == null) {
            return;
        }
        for (final Result result : game.getVisibleListResults()) {
            Button button = new Button(view.getContext());
            button.setText(result.getScreenName() + "\n" + result.getFormattedOdds());
            button.setOnClickListener(addToBetSlip(result));
            button.setOnLongClickListener(quickBet(result));
            odds.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private boolean mShowFullDivider;
    private boolean mShowBottomSpace;

    /** A full-width divider under the row: the last event of a section. */
    public void setShowFullDivider(boolean showFullDivider) {
        mShowFullDivider = showFullDivider;
    }

    /** Space under the row: the last event of a sport or of the list. */
    public void showBottomSpace(boolean showBottomSpace) {
        mShowBottomSpace = showBottomSpace;
    }

    /** Inflates count rows ahead into the view cache, which getView takes from before it inflates. */
    public static void preCacheHolders(Context context, int count) {
        for (int i = 0; i < count; i++) {
            ViewCache.gridEventViewHolders.push(LayoutInflater.from(context).inflate(R.layout.grid_event_list_item, null));
        }
    }

    private boolean mIgnoreOpenMarketsFlag;

    /** Rows of a coupon show the event whatever its number of open markets; the row shows no such number here. */
    public void setIgnoreOpenMarketsFlag(boolean ignore) {
        mIgnoreOpenMarketsFlag = ignore;
    }

    /** An odds button's click: the result joins the app's bet slip, flying from where the button is. */
    static View.OnClickListener addToBetSlip(final Result result) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBetSlip betSlip = BetdroidApplication.instance().getBetSlip();
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int count = betSlip.size();
                betSlip.add(result, Parcels.wrap(new FlyAnimationInfo(location[0], location[1], count, count + 1)));
            }
        };
    }

    /** A tap on the event's row: its page (EventFragment), as the betdroid://event link opens it. */
    static View.OnClickListener openEvent(final Event event) {
        return new LockedClickListener() {
            @Override
            public void onClickAction(View v) {
                long marketGroupId = EventDataAdapter.getRequiredMarketGroupIdForSport(event.getSportId(), BwinConstants.MG_UNDEFINED_ID);
                ((HomeActivity) v.getContext()).getHomeFManager().openApplicationFragment(new ContentDescEventDetail(event, marketGroupId),
                        SlideDirection.RIGHT);
            }
        };
    }

    /** An odds button's long press: a quick bet on its result alone, past the bet slip. */
    static View.OnLongClickListener quickBet(final Result result) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                BetdroidApplication.instance().setLastResult(result);
                ((HomeActivity) v.getContext()).getHomeFManager().openFragment(Fragments.QUICK_BET);
                return true;
            }
        };
    }
}
