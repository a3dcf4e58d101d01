/*
 * Shows the sport's coupons as a filter row that navigates by itself. getView takes the base row
 * and adds a click listener. The listener puts the sport id and name into a Bundle and asks
 * HomeActivity's fragment manager to open the coupons fragment with it.
 */
package com.dalmenia.betdroid_lib.listitem.filters;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.util.LockedClickListener;

/** The sport's coupons; a tap opens the coupons screen on the sport. */
public class CouponsFilterListItem extends FilterListItem {

    private final int mSportId;
    private final String mSportName;

    public CouponsFilterListItem(int sportId, String sportName, int count) {
        super(sportName, count);
        mSportId = sportId;
        mSportName = sportName;
    }

    @Override
    protected ContentDescMS2BetSearch createContentDescription() {
        // No search description is built for this row, because the click listener set in getView
        // handles the navigation.
        return null;
    }

    @Override
    public View getView(View convertView, ViewGroup parent, boolean showDivider) {
        View view = super.getView(convertView, parent, showDivider);
        view.setOnClickListener(new LockedClickListener() {
            @Override
            public void onClickAction(View v) {
                Bundle arguments = new Bundle();
                arguments.putInt("sport_id_extra_key", mSportId);
                arguments.putString("sport_name_extra_key", mSportName);
                ((HomeActivity) v.getContext()).getHomeFManager().openFragment("com.dalmenia.betdroid_lib.ui.fragment.coupons.CouponsFragment", arguments);
            }
        });
        return view;
    }
}
