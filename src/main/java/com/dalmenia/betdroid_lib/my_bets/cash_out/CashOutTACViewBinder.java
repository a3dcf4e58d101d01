/*
 * Binds the cash-out terms activation view: a Holder looks up the icon, text and button views
 * once, and bind fills the three icons, builds the description text and wires the two buttons. The
 * description ends with an icon glyph drawn in the icon typeface and carries a tappable link over
 * its last characters that opens the early payout terms page in a web view. Accept and decline
 * taps are first reported to tracking and then passed to the listener.
 */
package com.dalmenia.betdroid_lib.my_bets.cash_out;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppUrls;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.activity.CommonWebViewActivity;
import com.dalmenia.betdroid_lib.util.CustomTypefaceSpan;
import com.dalmenia.betdroid_lib.util.FontIconSelector;

public class CashOutTACViewBinder {

    public static class Holder {

        /**
         * Wraps a view that is already part of a layout.
         */
        public static Holder forView(View v) {
            return new Holder(v);
        }

        public static Holder fromResource(Context c, int resId) {
            // Inflated without a parent, so the caller must attach the returned root itself.
            View v = LayoutInflater.from(c).inflate(resId, null, false);
            return new Holder(v);
        }

        private Holder(View v) {
            root = v;

            activationIcon1 = (TextView) v.findViewById(R.id.cash_out_activation_icon1);
            activationIcon2 = (TextView) v.findViewById(R.id.cash_out_activation_icon2);
            activationIcon3 = (TextView) v.findViewById(R.id.cash_out_activation_icon3);
            activationText = (TextView) v.findViewById(R.id.cash_out_activation_text);
            acceptButton = v.findViewById(R.id.cash_out_button_accept);
            declineButton = v.findViewById(R.id.cash_out_button_decline);
        }

        public View root;

        public TextView activationIcon1;
        public TextView activationIcon2;
        public TextView activationIcon3;
        public TextView activationText;

        public View acceptButton;
        public View declineButton;

    }

    public static interface Listener {

        void onCashOutTacAccepted();

        void onCashOutTacDeclined();
    }

    public static void bind(final Context c, Holder holder, final Listener listener) {

        // All three icons show the same glyph from the icon font.
        holder.activationIcon1.setText("\ue991");
        holder.activationIcon2.setText("\ue991");
        holder.activationIcon3.setText("\ue991");

        initActivationTextWithUrl(c, holder);

        holder.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking is reported with the tapped view's context before the listener runs;
                // the decline button below follows the same order.
                Tracker.handleCashOutTacAcceptTap(v.getContext());
                listener.onCashOutTacAccepted();
            }
        });

        holder.declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.handleCashOutTacRejectTap(v.getContext());
                listener.onCashOutTacDeclined();
            }
        });
    }

    private static void initActivationTextWithUrl(final Context c, Holder holder) {
        // The description comes from the application's resources, while the font and colours use
        // the passed context.
        String clickableText = BetdroidApplication.instance().getString(R.string.cash_out_activate_description);
        Typeface font = FontIconSelector.getUsedTypeface(c);
        // A space and an icon glyph are appended; every span range below is measured back from the
        // end of this string.
        clickableText += " \uEA46";

        SpannableStringBuilder spanTxt = new SpannableStringBuilder(clickableText);

        // Covers only the final glyph, not the space. Example: a 40-character description gives a
        // 42-character text and an icon span from 41 to 42.
        spanTxt.setSpan(new CustomTypefaceSpan("", font),
                clickableText.length() - (" \uEA46".length() - 1),
                clickableText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Opens the terms page on tap and draws its range without underline in the terms text
        // colour.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Tracker.handleCashOutTacHelpPage(v.getContext());

                // The intent is built with the binding context but started from the tapped view's
                // context; the URL travels under the extra key below.
                Intent intent = new Intent(c, CommonWebViewActivity.class);
                String url = AppUrls.portal().getHelpEarlyPayoutTac();
                intent.putExtra("intent.extra.transferred.url", url);
                v.getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(c, R.color.cash_out_tac_text));
            }
        };
        // link starts five characters before the end of the description text
        spanTxt.setSpan(clickableSpan, clickableText.length() - " \uEA46".length() - 5, clickableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours the whole text; the icon range also gets its own colour from the span added
        // next.
        spanTxt.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(c, R.color.cash_out_tac_text)),
                0,
                clickableText.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanTxt.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(c, R.color.cash_out_info_color)),
                clickableText.length() - (" \uEA46".length() - 1),
                clickableText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A TextView passes taps to a ClickableSpan only with LinkMovementMethod set, so without
        // it the link would not respond.
        holder.activationText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.activationText.setText(spanTxt);
    }

}
