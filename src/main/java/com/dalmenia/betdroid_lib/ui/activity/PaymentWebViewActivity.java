package com.dalmenia.betdroid_lib.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The cashier's deposit page, opened from where the user lacked money. The cashier is the maker's
 * site and can't be had: the page stays empty.
 */
public class PaymentWebViewActivity extends Activity {

    public enum PaymentCallPlace {
        UNDEFINED, ACTIVITY_HEADER, BETSLIP_KEYBOARD, QUICKBET_KEYBOARD
    }

    public static void start(Context context, PaymentCallPlace place, boolean quickDeposit) {
        context.startActivity(new Intent(context, PaymentWebViewActivity.class)
                .putExtra("place", place.name()).putExtra("quick_deposit", quickDeposit));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new WebView(this));
    }
}
