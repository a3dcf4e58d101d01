/*
 * Declares the contract that each tracking service implements: lifecycle hooks, page and bet
 * events, push token registration and user tags, with several payloads typed only as Object.
 * Tracker and TrackerHandler loop over the registered instances and call these methods on each
 * one. The protected helpers give subclasses shared handling for a failed call, fixed number
 * formatting, bet type names and JSON arrays describing a placement's bets.
 */
package com.dalmenia.betdroid_lib.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalmenia.betdroid_lib.betslip.BetPlacementInfo;
import com.dalmenia.betdroid_lib.betslip.Betting;
import com.dalmenia.betdroid_lib.betslip.listitem.BetInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tracking service: the app events and user tags that the app reports. Each subclass sends them
 * to its service's SDK.
 */
public abstract class BaseTracker {

    public abstract void init(Application app);

    public abstract void registerCountryCode();

    public abstract void registerIntent(Intent intent);

    public abstract void registerActivityOnResume(Activity resumedActivity);

    public abstract void registerActivityOnPause(Activity pausedActivity);

    public abstract String getTrackingId();

    public abstract void setTrackingId(String trackingId);

    public abstract void sendOpenEvent();

    public abstract void sendBrowseEvent(String pageName);

    /**
     * Tracker passes a search Result here.
     */
    public abstract void sendAddBetToBetSlipEvent(Object result);

    public abstract void sendSuccessfulDepositEvent(double depositAmount, String depositCurrency, String depositMethod,
                                                    boolean isFirstTimeDeposit);

    public abstract void sendRegistrationEvent(int userId);

    public abstract void sendNotificationClickEvent(String campaignId);

    /**
     * Tracker passes the placement response's request info here.
     */
    public abstract void sendBetConfirmationEvent(Object betPlacementInfo);

    public abstract void sendMiniGameEvent(String event, Bundle eventParams);

    public abstract void registerDeviceWithToken(String token);

    public abstract void unRegisterDeviceWithToken(String token);

    /**
     * Tracker passes the whole BetPlacementResponse here.
     */
    public abstract void trackSuccessBetPlacement(Object betSlipResult);

    /**
     * Tracker calls this once per bet response in a placement, with that bet's league group and
     * league IDs.
     */
    public abstract void trackLastBetLeague(Long leagueGroupId, Long leagueId);

    public abstract void setHasLoggedInTag(boolean isLoggedIn);

    public abstract void setLastBetOnFootballTag(long value);

    public abstract void setLastBetOnTennisTag(long value);

    public abstract void setLastBetOnBasketballTag(long value);

    public abstract void setLastBetOnVolleyballTag(long value);

    public abstract void setLastBetOnOtherTag(long value);

    public abstract void setLastBetOnBlackJackTag(long value);

    public abstract void setLastBetOnRouletteTag(long value);

    public abstract void setLastBetOnSlotTag(long value);

    public abstract void setLastBetOnPremierLeagueTag(String value);

    public abstract void setLastBetOnLeagueTag(Long value);

    public abstract void setLastBetInPlayTag(boolean value);

    public abstract void setLastSessionCloseBalanceTag(double value);

    public abstract void setLastEventIDBackedTag(long value);

    public abstract void setLastLoginDateTag(long value);

    public abstract void setLastRegistrationDateTag(long value);

    /** A failed tracking call is logged and goes no further. */
    protected void handleInnerException(Exception e) {
        // Logs at warning level under the subclass's simple name, so each service's failures can
        // be told apart in the log. The exception is not rethrown.
        Log.w(getClass().getSimpleName(), "tracking call failed", e);
    }

    /** Amounts as plain numbers with two decimals, whatever the device's locale. */
    protected DecimalFormat decimalFormat() {
        // A new formatter on each call, with US symbols so the separator is always a dot: 1234.5
        // becomes "1234.50" on any device locale, and there is no grouping.
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    }

    /** The bet type as the betting server names it: single, combo or system. */
    protected String betTypeOf(Betting.BetSlipMode mode) {
        // A null mode throws NullPointerException.
        return mode.bettingPosValue;
    }

    /**
     * Builds one JSON object per bet, in list order, and an empty list gives an empty array. A
     * JSONException thrown by put, for example on a non-finite number, reaches the caller.
     */
    protected JSONArray buildBetsInfoArray(List<? extends BetInfo> bets) throws JSONException {
        JSONArray array = new JSONArray();
        for (BetInfo bet : bets) {
            array.put(new JSONObject()
                    .put("EventID", bet.getEventID())
                    .put("LeagueID", bet.getLeagueID())
                    .put("MarketID", bet.getMarketID())
                    .put("ResultID", bet.getResultID())
                    .put("Odds", bet.getOdds())
                    .put("Stake", bet.getStake())
                    .put("Live", bet.isLive()));
        }
        return array;
    }

    /** The placement's picks, each with the stake that was placed (a pick's own stake is its single's). */
    protected JSONArray buildBetsInfoArray(BetPlacementInfo placement) throws JSONException {
        // Starts from the per-pick array, whose Stake fields hold each pick's own stake, then
        // overwrites every Stake with the placement's stake. For a combo of three picks placed at
        // 10, all three objects say 10.
        JSONArray array = buildBetsInfoArray(placement.getParams());
        for (int i = 0; i < array.length(); i++) {
            array.getJSONObject(i).put("Stake", placement.getStake());
        }
        return array;
    }
}
