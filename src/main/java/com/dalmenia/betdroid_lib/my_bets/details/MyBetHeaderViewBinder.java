/*
 * Fills the bet header views from a MyBet: the free bet icon, the protector icon and its color,
 * the title text and the status label. bind runs four independent helpers, each writing only its
 * own views. The status label comes from the cash-out state when a cash-out has succeeded;
 * otherwise it follows a fixed order of checks on the bet. Colors and strings are read through the
 * header root's Context, so the holder must already be attached to views.
 */
package com.dalmenia.betdroid_lib.my_bets.details;

import android.content.Context;
import android.view.View;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtectorInfo;
import com.dalmenia.betdroid_lib.my_bets.cash_out.CashOutController;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.my_bets.data.ProtektorState;
import com.dalmenia.betdroid_lib.ui.ViewBinder;

import java.util.Locale;

/** Should bind related data to views */
public class MyBetHeaderViewBinder implements ViewBinder {

    /**
     * Each helper sets visibility or text on every call, so rebinding a reused holder replaces
     * whatever was bound before.
     */
    public void bind(MyBetHeaderViewHolder viewHolder, MyBet bet, CashOutController.State source) {
        bindFreebetIcon(viewHolder, bet);
        bindBetprotektorIcon(viewHolder, bet);
        bindHeaderText(viewHolder, bet);
        bindBetStatus(viewHolder, bet, source);
    }

    private void bindFreebetIcon(MyBetHeaderViewHolder viewHolder, MyBet bet) {
        // The free bet icon is hidden with GONE, not INVISIBLE, so it takes no space when absent.
        if (bet.isFreeBet()) {
            viewHolder.headerFreebetIcon.setVisibility(View.VISIBLE);
            // Icon font glyph for the free bet icon
            viewHolder.headerFreebetIcon.setText("\uea3c");
        } else {
            viewHolder.headerFreebetIcon.setVisibility(View.GONE);
        }
    }

    private void bindBetprotektorIcon(MyBetHeaderViewHolder viewHolder, MyBet bet) {
        Context context = viewHolder.headerRoot.getContext();
        BetProtectorInfo protektorInfo = bet.getBetProtectorInfo();
        // The icon is shown whenever protector info exists; its color alone tells the protector
        // state apart.
        if (protektorInfo == null) {
            viewHolder.headerProtektorIcon.setVisibility(View.GONE);
        } else {
            final ProtektorState protektorState = bet.getProtectorState();
            viewHolder.headerProtektorIcon.setVisibility(View.VISIBLE);
            viewHolder.headerProtektorIcon.setTextColor(getProtektorIconColor(context, protektorState));
            // Icon font glyph for the bet protector icon
            viewHolder.headerProtektorIcon.setText("\ue9c3");
        }
    }

    private void bindHeaderText(MyBetHeaderViewHolder viewHolder, MyBet bet) {
        // Text itself
        String headerText = "";
        if (bet.getType() == MyBet.BetType.SINGLE) {
            headerText = viewHolder.headerRoot.getContext().getString(R.string.mybets_singlebet_name);
        } else if (bet.getType() == MyBet.BetType.MULTI) {
            // The pick count is the size of the bet's part list; with 3 parts the text reads as
            // the multibet name, then " - ", then the picks string filled with 3.
            final int betsCount = bet.getBets().size();
            headerText = viewHolder.headerRoot.getContext().getString(R.string.mybets_multibet_name);
            headerText += " - " + viewHolder.headerRoot.getContext().getString(R.string.betprotector_details_picks, betsCount);
        } else {
            // Types other than SINGLE and MULTI show the bet's own type string without a count.
            headerText = bet.getTypeString();
        }

        viewHolder.headerMainText.setText(headerText);
    }

    private void bindBetStatus(MyBetHeaderViewHolder viewHolder, MyBet bet, CashOutController.State source) {
        // A successful cash-out overrides every bet-based status and shows "paid out" in the won
        // color.
        if (source != null && source.viewState == CashOutController.ViewState.SUCCESS) {
            viewHolder.headerStateText.setText(viewHolder.headerRoot.getContext().getString(R.string.mybets_paid_out).toUpperCase(Locale.getDefault()));
            viewHolder.headerStateText.setTextColor(
                    viewHolder.headerRoot.getContext().getResources().getColor(
                            R.color.mybet_card_bet_status_won_text_color));
        } else {
            bindSummaryBetStatus(viewHolder, bet);
        }
    }

    /**
     * Checks run in order: refunded, then early payout, then the bet state. So a refunded bet
     * never shows its own LOST or WON label, and an early payout hides the state.
     */
    private void bindSummaryBetStatus(MyBetHeaderViewHolder viewHolder, MyBet bet) {
        MyBet.State state = bet.getState();

        if (bet.getProtectorState() == ProtektorState.REFUNDED) {
            viewHolder.headerStateText.setText(viewHolder.headerRoot.getContext().getString(R.string.betprotector_mybets_refunded).toUpperCase(Locale.getDefault()));
            viewHolder.headerStateText.setTextColor(
                    viewHolder.headerRoot.getContext().getResources().getColor(
                            R.color.mybet_card_bet_status_won_text_color));
        } else if (bet.isEarlyPayout()) {
            viewHolder.headerStateText.setText(viewHolder.headerRoot.getContext().getString(R.string.mybets_paid_out).toUpperCase(Locale.getDefault()));
            viewHolder.headerStateText.setTextColor(
                    viewHolder.headerRoot.getContext().getResources().getColor(
                            R.color.mybet_card_bet_status_won_text_color));
        } else if (state == MyBet.State.OPEN) {
            viewHolder.headerStateText.setText(viewHolder.headerRoot.getContext().getString(R.string.mybets_open).toUpperCase(Locale.getDefault()));
            viewHolder.headerStateText.setTextColor(
                    viewHolder.headerRoot.getContext().getResources().getColor(
                            R.color.mybet_card_bet_status_open_text_color));
        } else if (state == MyBet.State.WON) {
            viewHolder.headerStateText.setText(viewHolder.headerRoot.getContext().getString(R.string.mybets_won).toUpperCase(Locale.getDefault()));
            viewHolder.headerStateText.setTextColor(
                    viewHolder.headerRoot.getContext().getResources().getColor(
                            R.color.mybet_card_bet_status_won_text_color));
        } else if (state == MyBet.State.LOST) {
            // If the state matches none of these branches, for example null, the label keeps
            // whatever text and color it had before.
            viewHolder.headerStateText.setText(viewHolder.headerRoot.getContext().getString(R.string.mybets_lost).toUpperCase(Locale.getDefault()));
            viewHolder.headerStateText.setTextColor(
                    viewHolder.headerRoot.getContext().getResources().getColor(
                            R.color.mybet_card_bet_status_lost_text_color));
        } else if (state == MyBet.State.CANCELED) {
            viewHolder.headerStateText.setText(viewHolder.headerRoot.getContext().getString(R.string.mybets_cancelled).toUpperCase(Locale.getDefault()));
            viewHolder.headerStateText.setTextColor(
                    viewHolder.headerRoot.getContext().getResources().getColor(
                            R.color.mybet_card_bet_status_cancel_text_color));
        }
    }

    /**
     * ACTIVE and REFUNDED get their own colors; NOT_REFUNDED and null both fall through to the
     * default color.
     */
    private static int getProtektorIconColor(Context context, ProtektorState protektorState) {
        if (protektorState == ProtektorState.ACTIVE) {
            return context.getResources().getColor(R.color.mybet_card_protektor_active_icon_color);
        } else if (protektorState == ProtektorState.REFUNDED) {
            return context.getResources().getColor(R.color.mybet_card_protektor_refunded_icon_color);
        } else {
            return context.getResources().getColor(R.color.mybet_card_protektor_default_icon_color);
        }
    }
}
