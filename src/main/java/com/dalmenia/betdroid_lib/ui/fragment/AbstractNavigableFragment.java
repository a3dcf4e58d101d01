package com.dalmenia.betdroid_lib.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;

/*
 * Minimal stand-in until the list screens' AbstractNavigableFragment is merged: only the members that my bets calls.
 */
public abstract class AbstractNavigableFragment extends Fragment {

    protected HomeActivity mHomeActivity;
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mHomeActivity = (HomeActivity) context;
        mContext = context;
    }

    public abstract CarouselType getType();

    public void onEndEnter() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean isSwipeable() {
        return true;
    }

    public boolean isLoggedInRequired() {
        return false;
    }
}
