/*
 * Builds the lobby's free-bet banner as a plain TextView made in code. Both public builders differ
 * only in their text, and newBanner gives every banner the same id, colour and padding.
 */
package com.dalmenia.betdroid_lib.freebet;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;

/**
 * The lobby's banner that offers the user's free bets: one offer, or the count of them.
 */
public class FreeBetBannerBuilder {

    public static View newActivationOfferBanner(Context context, FreeBet freeBet) {
        // The single offer's text is the free bet's bet slip line, built from its amount and
        // currency.
        return newBanner(context, freeBet.getBetslipDetailsString(context));
    }

    public static View newMultipleFreebetsActivationOfferBanner(Context context, int count) {
        return newBanner(context, context.getString(R.string.freebet_banner_multiple, count));
    }

    private static View newBanner(Context context, String text) {
        TextView banner = new TextView(context);
        // Every banner carries this one id, whichever builder made it.
        banner.setId(R.id.freebet_banner);
        banner.setText(text);
        banner.setBackgroundColor(context.getResources().getColor(R.color.freebet_main_color));
        // The size is read in whole pixels and used on all four sides.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.freebet_banner_padding);
        banner.setPadding(padding, padding, padding, padding);
        return banner;
    }
}
