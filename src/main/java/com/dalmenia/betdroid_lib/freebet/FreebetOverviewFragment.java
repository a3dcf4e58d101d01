/*
 * Fills the fragment's content layout with one TextView per stored free bet, in the storage's
 * order, when the view is made. The page is shown only to a logged-in user.
 */
package com.dalmenia.betdroid_lib.freebet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.ui.fragment.AbstractNavigableFragment;

/**
 * The user's free bets, one line each.
 */
public class FreebetOverviewFragment extends AbstractNavigableFragment {

    /** The free bets page is no carousel. */
    @Override
    public CarouselType getType() {
        return null;
    }

    @Override
    public int getContentLayoutID() {
        return R.layout.freebet_overview_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lines are added straight into the inflated content, so that view must be a
        // ViewGroup; the cast throws otherwise.
        ViewGroup list = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // The storage is read once, here, so free bets stored afterwards appear only when the view
        // is made again.
        for (FreeBet freeBet : mApplication.getFreebetStorage().toList()) {
            TextView line = new TextView(mContext);
            line.setText(freeBet.getBetslipDetailsString(mContext));
            list.addView(line);
        }
        return list;
    }

    @Override
    public boolean isLoggedInRequired() {
        return true;
    }
}
