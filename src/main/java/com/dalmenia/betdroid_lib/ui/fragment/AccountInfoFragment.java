package com.dalmenia.betdroid_lib.ui.fragment;

import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.activity.PaymentWebViewActivity;

/**
 * The account's page. Its quick deposit asks for the amount that the bet slip lacks.
 */
public class AccountInfoFragment {

    public static void openQuickDepositPage(HomeActivity activity, double amount) {
        PaymentWebViewActivity.start(activity, PaymentWebViewActivity.PaymentCallPlace.BETSLIP_KEYBOARD, true);
    }
}
