/*
 * Renders one bet as a card in a recycler list: a header, a stake/odds/winnings footer, cash-out
 * controls, and an events area that shows either a one-line collapsed summary or a swipeable pager
 * of sub-bet pages. onBindViewHolder fills every part from the bet and from the cash-out state
 * looked up by betslip number. It then shows the collapsed or the expanded area according to the
 * per-item ItemState, which also remembers the selected pager page across rebinds.
 * setCashOutProvider has to be called before the first bind, because binding dereferences the
 * provider with no null check.
 */
package com.dalmenia.betdroid_lib.recycleritem.mybetcard;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.my_bets.MyBetsValuesHelper;
import com.dalmenia.betdroid_lib.my_bets.cash_out.CashOutController;
import com.dalmenia.betdroid_lib.my_bets.cash_out.CashOutProvider;
import com.dalmenia.betdroid_lib.my_bets.cash_out.CashOutViewBinder;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.my_bets.data.MySubBet;
import com.dalmenia.betdroid_lib.my_bets.data.ProtektorState;
import com.dalmenia.betdroid_lib.my_bets.details.MyBetHeaderViewBinder;
import com.dalmenia.betdroid_lib.my_bets.details.MyBetHeaderViewHolder;
import com.dalmenia.betdroid_lib.pos.MyBetsStatusFilter;
import com.dalmenia.betdroid_lib.recycleritem.RecyclerItem;
import com.dalmenia.betdroid_lib.recycleritem.RecyclerItemType;
import com.dalmenia.betdroid_lib.recyclerview.AdapterCallback;
import com.dalmenia.betdroid_lib.recyclerview.ExpandableItemState;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.view.pager.ViewPagerIndicator;
import com.dalmenia.betdroid_lib.util.OddsFormatter;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyBetCardItem implements RecyclerItem<MyBetCardItem.Holder, MyBetCardItem.ItemState> {
    /**
     * All three placeholders are the same text. getWinningsPropertyValue decides which one
     * applies, and updateBetDetailsView compares the result against both to decide whether to
     * render it bold.
     */
    private static final String UNKNOWN_ODDS_TEXT = "-";
    private static final String UNKNOWN_WINNINGS_TEXT = "-";
    private static final String LOST_BET_WINNINGS_TEXT = "-";

    private MyBet myBet;
    private CashOutProvider cashOutProvider;
    private MyBetsStatusFilter statusFilter;
    /**
     * Used only to fill the header views, with the bet and its current cash-out state.
     */
    private MyBetHeaderViewBinder myBetHeaderViewBinder = new MyBetHeaderViewBinder();

    /**
     * Despite the parameter name, this is a status filter. It is only consulted to tell
     * CashOutViewBinder whether the list is showing the CASHOUT filter.
     */
    public MyBetCardItem(MyBet myBet, MyBetsStatusFilter pagerItemPosition) {
        this.myBet = myBet;
        this.statusFilter = pagerItemPosition;
    }

    public void setCashOutProvider(CashOutProvider cashOutProvider) {
        this.cashOutProvider = cashOutProvider;
    }

    @Override
    public int getId() {
        // The id is derived from the betslip number's hash, so rebinding the same betslip yields
        // the same id. Two different betslip numbers with colliding hashes would also share an id.
        return myBet.getBetslipNumber().hashCode();
    }

    @Override
    public RecyclerItemType getType() {
        return RecyclerItemType.MY_BET_CARD;
    }

    @Override
    public boolean isValidHolder(@Nullable Object holder) {
        return holder instanceof Holder;
    }

    @Override
    public boolean isSectionDivider() {
        return false;
    }

    @Override
    public ItemState onCreateItemState() {
        // New items start expanded, and selectedPageIndex starts at its int default of 0, the
        // first sub-bet page.
        return new ItemState(true);
    }

    @Override
    public void onBindViewHolder(Holder holder, ItemState state, AdapterCallback callback, boolean isChoiceMode, boolean isSelected) {
        // Records the bound bet on the holder so code holding only the holder can find which bet
        // it shows.
        holder.mBet = myBet;
        holder.betDetailsArrow.setContentDescription(myBet.getBetslipNumber());
        holder.expandedEventViewpager.setContentDescription(myBet.getBetslipNumber());

        // The view's context is cast to HomeActivity, so the card must be inflated with a
        // HomeActivity context or a tap throws ClassCastException.
        final View.OnClickListener openMyBetDetailsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity homeActivity = (HomeActivity) v.getContext();
                homeActivity.getHomeFManager().openMyBetDetailsPage(myBet.getBetslipNumber());
            }
        };

        // Cash-out state is fetched by betslip number here and again inside updateBetDetailsView.
        // Both reads see the same provider state during one bind.
        myBetHeaderViewBinder.bind(holder.headerViewHolder, myBet, cashOutProvider.getCashOutState(myBet.getBetslipNumber()));

        // Both event areas are filled on every bind, whichever one is visible. Only the visibility
        // switch below depends on the expanded flag.
        updateBetDetailsView(holder);
        CashOutViewBinder.updateView(holder.cashOutHolder, myBet, cashOutProvider, statusFilter == MyBetsStatusFilter.CASHOUT);
        updateExpandedEventView(holder, state);
        updateCollapsedEventView(holder);

        if (state.isExpanded()) {
            switchToExpandedEventView(holder);
        } else {
            switchToCollapsedEventView(holder);
        }

        //Open my bet details page on header, single event or betDetails click
        holder.contentLayout.setOnClickListener(openMyBetDetailsListener);
        // Header and content taps open the details page directly. The collapsed row and the footer
        // below first record a tracking event and then reuse the same listener.
        holder.headerViewHolder.headerRoot.setOnClickListener(openMyBetDetailsListener);

        holder.collapsedEventContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.handleMyBetsCollapsedCardTap(v.getContext());
                openMyBetDetailsListener.onClick(v);
            }
        });

        holder.betDetailsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.handleMyBetsCardFooterTap(v.getContext());
                openMyBetDetailsListener.onClick(v);
            }
        });
    }

    /**
     * Recycled holders keep the old pager. Clearing the listeners stops a listener from a previous
     * bind writing its page index into another item's state.
     */
    private void updateExpandedEventView(Holder holder, ItemState state) {
        holder.expandedEventViewpager.clearOnPageChangeListeners();
        MyBetExpandedEventAdapter eventViewAdapter;

        // The adapter is created once per pager and reused on later binds. The cast relies on this
        // method being the only place an adapter is set on the pager.
        if (holder.expandedEventViewpager.getAdapter() == null) {
            eventViewAdapter = new MyBetExpandedEventAdapter();
            holder.expandedEventViewpager.setAdapter(eventViewAdapter);
        } else {
            eventViewAdapter = (MyBetExpandedEventAdapter) holder.expandedEventViewpager.getAdapter();
        }

        eventViewAdapter.setMyBet(myBet);
        // The sub-bets are passed as a new list, so the adapter holds its own list object rather
        // than the bet's.
        eventViewAdapter.setSubBetList(new ArrayList<>(myBet.getBets()));
        eventViewAdapter.notifyDataSetChanged();

        // Restores the page without animation before the listener is added. For example, if page 2
        // of 3 was selected, a rebind shows page 2 again.
        holder.expandedEventViewpager.setCurrentItem(state.selectedPageIndex, false);
        holder.expandedEventViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                state.selectedPageIndex = position;
            }
        });

        // The indicator only shows when there is more than one sub-bet. A bet with one sub-bet
        // hides it, but the indicator is still attached to the pager.
        int indicatorVisibility = myBet.getBets().size() > 1 ? View.VISIBLE : View.GONE;
        holder.expandedEventViewpagerIndicator.setVisibility(indicatorVisibility);
        holder.expandedEventViewpagerIndicator.setViewPager(holder.expandedEventViewpager);
    }

    /**
     * Only SINGLE, MULTI and SYSTEM are handled. For any other type, the collapsed name, colour
     * and live badge are left as the holder had them.
     */
    private void updateCollapsedEventView(MyBetCardItem.Holder holder) {
        if (myBet.getType() == MyBet.BetType.SINGLE) {
            updateSingleBetCollapsedEventView(holder);
        } else if (myBet.getType() == MyBet.BetType.MULTI || myBet.getType() == MyBet.BetType.SYSTEM) {
            updateMultipleBetsCollapsedEventView(holder);
        }
    }

    private void updateSingleBetCollapsedEventView(Holder holder) {
        // Reads the first sub-bet, so a SINGLE bet with an empty sub-bet list throws
        // IndexOutOfBoundsException here.
        final MySubBet subBet = myBet.getBets().get(0);
        final Event event = subBet.getEvent();

        holder.collapsedEventName.setText(formatSingleBetName(subBet));
        holder.collapsedEventName.setTextColor(getCollapsedEventTextColor(holder.itemView.getContext(), myBet));
        holder.collapsedEventLiveBadge.setVisibility(event != null && event.isLive() ? View.VISIBLE : View.GONE);
    }

    private String formatSingleBetName(MySubBet subBet) {
        return subBet.getEventName();
    }

    private void updateMultipleBetsCollapsedEventView(Holder holder) {
        holder.collapsedEventName.setText(formatMultipleBetsName(myBet.getBets()));
        holder.collapsedEventName.setTextColor(getCollapsedEventTextColor(holder.itemView.getContext(), myBet));
        holder.collapsedEventLiveBadge.setVisibility(listContainsBetWithLiveEvent(myBet.getBets()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Joins event names with ", ", with no separator after the last. For example, names A, B, C
     * give "A, B, C", and an empty list gives "".
     */
    private String formatMultipleBetsName(List<MySubBet> subBets) {
        StringBuilder result = new StringBuilder();

        for (int j = 0; j < subBets.size(); j++) {
            MySubBet subBet = subBets.get(j);
            result.append(subBet.getEventName());

            if (j < subBets.size() - 1) {
                result.append(", ");
            }
        }

        return result.toString();
    }

    /**
     * Starts with the unavailable colour and switches to the primary colour as soon as any sub-bet
     * has an event. For example, three sub-bets where only the third has an event give the primary
     * colour. If no sub-bet has an event, or the list is empty, the unavailable colour is kept.
     */
    private int getCollapsedEventTextColor(Context context, MyBet myBet) {
        int colorId = R.color.mybet_card_unavailable_event_participant_name_color;

        for (MySubBet subBet : myBet.getBets()) {
            if (subBet.getEvent() != null) {
                colorId = R.color.card_primary_text_color;
                break;
            }
        }

        return context.getResources().getColor(colorId);
    }

    /**
     * True as soon as one sub-bet has a non-null, live event; false for an empty list.
     */
    private boolean listContainsBetWithLiveEvent(List<MySubBet> subBetList) {
        for (int j = 0; j < subBetList.size(); j++) {
            Event event = subBetList.get(j).getEvent();
            if (event != null && event.isLive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the footer's three title/value pairs. The winnings title, value and colour depend on
     * the cash-out state, while stake and odds depend only on the bet.
     */
    private void updateBetDetailsView(final Holder holder) {
        Context context = holder.itemView.getContext();

        CashOutController.State cashoutState = cashOutProvider.getCashOutState(myBet.getBetslipNumber());
        int winningsTextColor = MyBetsValuesHelper.getWinningsColor(myBet, cashoutState);

        if (myBet.getSummaryState() == MyBet.State.LOST) {
        }

        holder.betDetailsStakeName.setText(MyBetsValuesHelper.getStakeTitle(myBet).toUpperCase());
        holder.betDetailsStakeValue.setText(getStakePropertyValue(myBet));

        holder.betDetailsOddsName.setText(MyBetsValuesHelper.getOddsTitle(myBet).toUpperCase());
        holder.betDetailsOddsValue.setText(getOddsPropertyValue(context));

        holder.betDetailsWinningsName.setText(MyBetsValuesHelper.getWinningsTitle(myBet, cashoutState).toUpperCase());
        String winningsValue = getWinningsPropertyValue(cashoutState);

        holder.betDetailsWinningsValue.setTextColor(winningsTextColor);

        // Only real amounts are bolded through HTML. The "-" placeholder is set as plain text.
        if (!winningsValue.equals(UNKNOWN_WINNINGS_TEXT) && !winningsValue.equals(LOST_BET_WINNINGS_TEXT)) {
            holder.betDetailsWinningsValue.setText(Html.fromHtml("<b>" + winningsValue + "</b>"));
        } else {
            holder.betDetailsWinningsValue.setText(winningsValue);
        }

        // Arrow glyph from the icon font
        holder.betDetailsArrow.setText("\ue988");

        // Posted so the resizing runs after the next layout pass, when the TextViews have their
        // final widths.
        holder.betDetailsWinningsValue.post(new Runnable() {
            @Override
            public void run() {
                UiHelper.adjustTextSizeToWidth(holder.betDetailsWinningsName);
                UiHelper.adjustTextSizeToWidth(holder.betDetailsWinningsValue);

                UiHelper.adjustTextSizeToWidth(holder.betDetailsStakeName);
                UiHelper.adjustTextSizeToWidth(holder.betDetailsStakeValue);

                UiHelper.adjustTextSizeToWidth(holder.betDetailsOddsName);
                UiHelper.adjustTextSizeToWidth(holder.betDetailsOddsValue);
            }
        });
    }

    private static String getStakePropertyValue(MyBet myBet) {
        // The formatted stake, a space, then the currency code taken from the bet.
        return UiHelper.doubleToStringFormatter().format(myBet.getStake()) + " " + myBet.getStakeCurrency();
    }

    private String getOddsPropertyValue(Context context) {
        // Total odds of exactly 0.0 are treated as unknown and shown as "-". Any other value is
        // formatted by OddsFormatter with the context.
        return myBet.getTotalOdds() == 0.0 ? UNKNOWN_ODDS_TEXT : OddsFormatter.formatOdds(context, myBet.getTotalOdds());
    }

    /**
     * Picks the winnings text in priority order: a successful cash-out, then a lost bet that was
     * not refunded, then the helper's formatted winnings.
     */
    private String getWinningsPropertyValue(CashOutController.State cashoutState) {
        String winnings;

        // After a successful cash-out the actual payout is shown with two decimals in Locale.US,
        // so the decimal mark is always a dot. For example, a payout of 12.5 gives "12.50 "
        // followed by the currency.
        if (cashoutState != null && cashoutState.viewState == CashOutController.ViewState.SUCCESS) {
            winnings = String.format(Locale.US, "%.2f", cashoutState.actualPayout) + " " + myBet.getStakeCurrency();
        } else {
            boolean isRefunded = (myBet.getProtectorState() == ProtektorState.REFUNDED);

            // This check uses getState, not getSummaryState. A lost bet with REFUNDED protector
            // state falls through to the helper instead of showing "-".
            if (myBet.getState() == MyBet.State.LOST && !isRefunded) {
                winnings = LOST_BET_WINNINGS_TEXT;
            } else {
                winnings = MyBetsValuesHelper.getFormattedWinnings(myBet, UNKNOWN_WINNINGS_TEXT);
            }
        }

        return winnings;
    }

    /**
     * Mirror of switchToExpandedEventView. The divider is visible only in the collapsed layout.
     */
    private void switchToCollapsedEventView(final Holder holder) {
        holder.expandedEventContainer.setVisibility(View.GONE);
        holder.collapsedEventContainer.setVisibility(View.VISIBLE);
        holder.collapsedEventDivider.setVisibility(View.VISIBLE);
    }

    private void switchToExpandedEventView(final Holder holder) {
        holder.expandedEventContainer.setVisibility(View.VISIBLE);
        holder.collapsedEventContainer.setVisibility(View.GONE);
        holder.collapsedEventDivider.setVisibility(View.GONE);
    }

    public MyBet getMyBet() {
        return myBet;
    }

    public static class ItemState extends ExpandableItemState {
        /**
         * Index of the pager page last selected for this item. It is written by the page-change
         * listener and read back on each bind.
         */
        public int selectedPageIndex;

        public ItemState(boolean isExpanded) {
            super(isExpanded);
        }
    }

    /**
     * Looks up every child view once at construction, so binds only set content and listeners.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        private final ViewGroup contentLayout;
        private final MyBetHeaderViewHolder headerViewHolder;

        private final ViewGroup collapsedEventContainer;
        private final View collapsedEventDivider;
        private final View collapsedEventLiveBadge;
        private final TextView collapsedEventName;

        private final ViewGroup expandedEventContainer;
        private final ViewPager expandedEventViewpager;
        private final ViewPagerIndicator expandedEventViewpagerIndicator;

        private final ViewGroup betDetailsContainer;
        private final TextView betDetailsStakeName;
        private final TextView betDetailsStakeValue;
        private final TextView betDetailsOddsName;
        private final TextView betDetailsOddsValue;
        private final TextView betDetailsWinningsName;
        private final TextView betDetailsWinningsValue;
        private final TextView betDetailsArrow;

        public TextView getBetDetailsStakeValue() {
            return betDetailsStakeValue;
        }

        public TextView getBetDetailsOddsValue() {
            return betDetailsOddsValue;
        }

        public TextView getBetDetailsWinningsValue() {
            return betDetailsWinningsValue;
        }

        private final ViewGroup cashoutContainer;
        private final CashOutViewBinder.Holder cashOutHolder;

        /**
         * Public and overwritten on every bind with the bet currently shown.
         */
        public MyBet mBet;

        public ViewGroup getContentLayout() {
            return contentLayout;
        }

        public Holder(View itemView) {
            super(itemView);

            this.contentLayout = ((ViewGroup) itemView.findViewById(R.id.mybet_card_content_layout));
            this.headerViewHolder = MyBetHeaderViewHolder.forView(itemView.findViewById(R.id.mybet_card_header_container));

            this.collapsedEventContainer = ((ViewGroup) itemView.findViewById(R.id.mybet_card_collapsed_event_container));
            this.collapsedEventDivider = itemView.findViewById(R.id.mybet_card_collapsed_event_divider);
            this.collapsedEventLiveBadge = itemView.findViewById(R.id.mybet_card_collapsed_event_live_badge);
            this.collapsedEventName = ((TextView) itemView.findViewById(R.id.mybet_card_collapsed_event_name));

            this.expandedEventContainer = ((ViewGroup) itemView.findViewById(R.id.mybet_card_expanded_event_container));
            this.expandedEventViewpager = ((ViewPager) itemView.findViewById(R.id.mybet_card_expanded_event_viewpager));
            this.expandedEventViewpagerIndicator = ((ViewPagerIndicator) itemView.findViewById(R.id.mybet_card_expanded_event_viewpager_indicator));

            this.betDetailsContainer = (ViewGroup) itemView.findViewById(R.id.my_bet_card_bet_details_container);
            this.betDetailsStakeName = (TextView) itemView.findViewById(R.id.mybet_card_betdetails_stake_name);
            this.betDetailsStakeValue = (TextView) itemView.findViewById(R.id.mybet_card_betdetails_stake_value);
            this.betDetailsOddsName = (TextView) itemView.findViewById(R.id.mybet_card_betdetails_odds_name);
            this.betDetailsOddsValue = (TextView) itemView.findViewById(R.id.mybet_card_betdetails_odds_value);
            this.betDetailsWinningsName = (TextView) itemView.findViewById(R.id.mybet_card_betdetails_winnings_name);
            this.betDetailsWinningsValue = (TextView) itemView.findViewById(R.id.mybet_card_betdetails_winnings_value);
            this.betDetailsArrow = (TextView) itemView.findViewById(R.id.mybet_card_betdetails_arrow);

            this.cashoutContainer = ((ViewGroup) itemView.findViewById(R.id.my_bets_cash_out));
            // The cash-out views are bound as owned by the my-bets overview, which separates them
            // from other cash-out button owners.
            this.cashOutHolder = CashOutViewBinder.Holder.forView(this.cashoutContainer, CashOutViewBinder.CashOutButtonOwner.MYBETS_OVERVIEW);
        }
    }
}
