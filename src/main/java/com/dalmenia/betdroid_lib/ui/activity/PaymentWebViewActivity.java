package com.dalmenia.betdroid_lib.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.ivy.bwinwebviewengine.BWinWebView;

/**
 * The cashier's deposit page, opened from where the user lacked money: the address of the config's Cashier block,
 * told the place it was opened from and the amount to deposit, if any. Without an address the page stays empty.
 */
public class PaymentWebViewActivity extends Activity {

    public enum PaymentCallPlace {
        UNDEFINED, ACTIVITY_HEADER, BETSLIP_KEYBOARD, QUICKBET_KEYBOARD
    }

    public static void start(Context context, PaymentCallPlace place, boolean quickDeposit) {
        start(context, place, quickDeposit, 0);
    }

    /** With the amount to deposit; 0 names none. */
    public static void start(Context context, PaymentCallPlace place, boolean quickDeposit, double amount) {
        context.startActivity(new Intent(context, PaymentWebViewActivity.class)
                .putExtra("place", place.name()).putExtra("quick_deposit", quickDeposit).putExtra("amount", amount));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BWinWebView webView = new BWinWebView(this);
        setContentView(webView);
        String depositUrl = AppConfig.instance().getCashierConfig().getDepositUrl();
        if (depositUrl != null) {
            Uri.Builder url = Uri.parse(depositUrl).buildUpon().appendQueryParameter("place", getIntent().getStringExtra("place"));
            double amount = getIntent().getDoubleExtra("amount", 0);
            if (amount > 0) {
                url.appendQueryParameter("amount", String.valueOf(amount));
            }
            webView.loadUrl(url.build().toString());
        }
    }
}
