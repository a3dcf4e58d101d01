/*
 * Binds one event (sub-bet) row of a bet's detail card in a RecyclerView and draws it as the top,
 * middle, bottom or only piece of that card. The constructor fixes the sub-bet, the protector info
 * and the two position flags. onBindViewHolder passes the event view to an
 * ExpandedEventViewBinder, then uses the flags to pick the card background, hide the divider on
 * the last row and set the paddings. Holder looks up the nested event view, the card-shape view
 * and the divider once for each inflated row.
 */
package com.dalmenia.betdroid_lib.recycleritem;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtectorInfo;
import com.dalmenia.betdroid_lib.my_bets.data.MySubBet;
import com.dalmenia.betdroid_lib.recycleritem.mybetcard.ExpandedEventViewBinder;
import com.dalmenia.betdroid_lib.recycleritem.mybetcard.ExpandedEventViewHolder;
import com.dalmenia.betdroid_lib.recyclerview.AdapterCallback;
import com.dalmenia.betdroid_lib.util.UiHelper;

public class MyBetDetailsEventItem implements RecyclerItem<MyBetDetailsEventItem.Holder, Object> {
    private MySubBet mySubBet;
    private boolean isAtTop,  isAtBottom;
    private BetProtectorInfo protectorInfo;
    private ExpandedEventViewBinder expandedEventViewBinder;

    public MyBetDetailsEventItem(MySubBet mySubBet, boolean isAtTop, boolean isAtBottom, BetProtectorInfo protectorInfo) {
        this.mySubBet = mySubBet;
        this.isAtTop = isAtTop;
        this.isAtBottom = isAtBottom;
        this.protectorInfo = protectorInfo;
        this.expandedEventViewBinder = new ExpandedEventViewBinder();
    }

    @Override
    public int getId() {
        // Every instance returns the same id 0, so the id cannot tell rows apart.
        return 0;
    }

    @Override
    public RecyclerItemType getType() {
        return RecyclerItemType.MY_BET_DETAIL_EVENT;
    }

    @Override
    public boolean isSectionDivider() {
        return false;
    }

    @Override
    public boolean isValidHolder(@Nullable Object holder) {
        // Lets the adapter confirm that a reused holder was made for this row type before it
        // binds.
        return holder instanceof Holder;
    }

    @Override
    public Object onCreateItemState() {
        // No per-item state is kept; binding uses only the constructor fields.
        return null;
    }

    @Override
    public void onBindViewHolder(Holder holder, Object itemState, AdapterCallback adapterCallback, boolean hasExpandedItemOnly, boolean greaterUserMarketID) {
        // The literal arguments true, false and 3 go to the binder unchanged; what they mean is
        // defined inside ExpandedEventViewBinder.
        expandedEventViewBinder.bind(
                holder.eventViewHolder,
                mySubBet,
                protectorInfo,
                true,
                false,
                3
        );

        // The market id becomes the result icon's content description; for example, market 42
        // gives the text "42".
        holder.eventViewHolder.resultStatusIcon.setContentDescription(String.valueOf(mySubBet.getMarketID()));
        // On the last row the divider is INVISIBLE rather than GONE, so it still takes up space
        // and the layout does not shift.
        holder.divider.setVisibility(isAtBottom ? View.INVISIBLE : View.VISIBLE);
        holder.cardShapeView.setBackgroundResource(getCardShapeImageResId());

        int leftPadding;
        int rightPadding;
        int topPadding;
        int bottomPadding;

        int defaultPadding = UiHelper.getPixelForDp(holder.itemView.getContext(), 12);
        int topAndBottomPadding = UiHelper.getPixelForDp(holder.itemView.getContext(), 16);

        // Horizontal padding is always the 16dp value. Vertical padding depends on position: top
        // is 16dp on the first row and 12dp otherwise; bottom is 10dp on the last row and 6dp
        // otherwise.
        leftPadding = rightPadding = topAndBottomPadding;
        topPadding = isAtTop ? topAndBottomPadding : defaultPadding;
        bottomPadding = isAtBottom ? UiHelper.getPixelForDp(holder.itemView.getContext(), 10) : UiHelper.getPixelForDp(holder.itemView.getContext(), 6);

        holder.eventViewHolder.rootView.setBackgroundResource(R.drawable.mybet_card_event_section_background);
        holder.eventViewHolder.rootView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    /**
     * Picks one of four shapes from the two flags: both set gives the full card (a bet with one
     * event), only top gives the top piece, only bottom gives the bottom piece, and neither gives
     * the middle piece.
     */
    private int getCardShapeImageResId() {
        int cardShapeResId;
        if (isAtTop && isAtBottom) {
            cardShapeResId = R.drawable.card_shape;
        } else if (isAtTop) {
            cardShapeResId = R.drawable.card_top_shape;
        } else if (isAtBottom) {
            cardShapeResId = R.drawable.card_bottom_shape;
        } else {
            cardShapeResId = R.drawable.card_middle_shape;
        }
        return cardShapeResId;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ExpandedEventViewHolder eventViewHolder;
        public final View cardShapeView;
        public final View divider;

        public Holder(View itemView) {
            super(itemView);
            eventViewHolder = ExpandedEventViewHolder.forView(itemView.findViewById(R.id.my_bet_details_event));
            cardShapeView = itemView.findViewById(R.id.my_bet_details_event_card_shape);
            divider = itemView.findViewById(R.id.dotted_divider);
        }
    }
}
