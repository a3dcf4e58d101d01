package com.dalmenia.betdroid_lib.tracking;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.pos.MyBetsDateFilter;
import com.dalmenia.betdroid_lib.pos.MyBetsStatusFilter;

/*
 * Minimal stand-in until the tracking work's Tracker is merged: only the members that my bets calls.
 */
public class Tracker {

    public static void handleMyBetsDetailsCashoutTap(Context context) {
    }

    public static void handleMyBetsOverviewCashoutTap(Context context) {
    }

    public static void handleCashOutTacHelpPage(Context context) {
    }

    public static void handleMyBetsCollapsedCardTap(Context context) {
    }

    public static void handleMyBetsCardFooterTap(Context context) {
    }

    public static void handleMyBetsCardEventTap(Context context) {
    }

    public static void handleMyBetsPSQFPage(Context context) {
    }

    public static void handleMyBetsCardTap(Context context) {
    }

    public static void handleMyBetsLiveAlertsTap(Context context) {
    }

    public static void handleCashOutTacAcceptTap(Context context) {
    }

    public static void handleCashOutTacRejectTap(Context context) {
    }

    public static void handleMyBetsActivityStart(FragmentActivity activity, MyBetsStatusFilter statusFilter, MyBetsDateFilter dateFilter) {
    }

    public static void handleMyBetDetailsPageOpening(FragmentActivity activity, MyBet bet) {
    }

    public static void handleMyBetsFilterTap(Context context, MyBetsStatusFilter statusFilter) {
    }

    public static void handleMyBetsCollapseTap(Context context, MyBetsStatusFilter statusFilter) {
    }

    public static void handleMyBetsExpandTap(Context context, MyBetsStatusFilter statusFilter) {
    }

    public static void handleMyBetsPage(MyBetsStatusFilter statusFilter) {
    }
}
