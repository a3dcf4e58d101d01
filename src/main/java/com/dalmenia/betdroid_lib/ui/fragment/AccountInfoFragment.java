/*
 * The account screen fills two text views from the session's user data when its view is made, and
 * a static helper opens the deposit page as a quick deposit from the bet slip keyboard. The screen
 * needs a login and belongs to no carousel.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.login.Session;
import com.dalmenia.betdroid_lib.pos.Balance;
import com.dalmenia.betdroid_lib.pos.Userdata;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.activity.PaymentWebViewActivity;

/**
 * The account's page: the logged-in user and the balance. Its quick deposit asks for the amount that the bet slip
 * lacks.
 */
public class AccountInfoFragment extends AbstractNavigableFragment {

    /**
     * Opens with place BETSLIP_KEYBOARD and quick deposit on; an amount of 0 or less adds no
     * amount to the deposit page's address.
     */
    public static void openQuickDepositPage(HomeActivity activity, double amount) {
        PaymentWebViewActivity.start(activity, PaymentWebViewActivity.PaymentCallPlace.BETSLIP_KEYBOARD, true, amount);
    }

    /** The account page is no carousel. */
    @Override
    public CarouselType getType() {
        return null;
    }

    @Override
    public int getContentLayoutID() {
        return R.layout.account_info_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Userdata user = Session.instance().getUserData();
        // With no user, the fields keep the layout's own text. The values are read only once here,
        // so a later balance change shows only when the view is made again.
        if (user != null) {
            ((TextView) view.findViewById(R.id.account_user_name)).setText(user.getDisplayingUsername());
            Balance balance = user.getBalance();
            if (balance != null) {
                ((TextView) view.findViewById(R.id.account_balance)).setText(balance.toAmountString() + " " + balance.getCurrency());
            }
        }
        return view;
    }

    @Override
    public boolean isLoggedInRequired() {
        return true;
    }
}
