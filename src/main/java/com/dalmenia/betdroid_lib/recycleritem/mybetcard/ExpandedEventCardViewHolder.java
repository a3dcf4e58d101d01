/*
 * Inflates one sub-bet card page and keeps its two parts: the card's content layout and the
 * sub-bet row, whose views ExpandedEventViewHolder looks up in turn. Holders are only made through
 * fromResource.
 */
package com.dalmenia.betdroid_lib.recycleritem.mybetcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.ui.view.pager.RecyclablePagerAdapter;

/**
 * A page of a bet card's sub-bet pager: one sub-bet row on a card.
 */
public class ExpandedEventCardViewHolder extends RecyclablePagerAdapter.Holder {

    public final View cardContentLayout;
    public final ExpandedEventViewHolder expandedEventViewHolder;

    public static ExpandedEventCardViewHolder fromResource(Context context, int layoutResId) {
        // With no parent, the page's root is not attached to any view, and the layout_width and
        // layout_height set on the root in XML are not applied.
        return new ExpandedEventCardViewHolder(LayoutInflater.from(context).inflate(layoutResId, null, false));
    }

    private ExpandedEventCardViewHolder(View rootView) {
        super(rootView);
        cardContentLayout = rootView.findViewById(R.id.my_bet_expanded_event_card_content);
        expandedEventViewHolder = ExpandedEventViewHolder.forView(rootView.findViewById(R.id.my_bet_details_event));
    }
}
