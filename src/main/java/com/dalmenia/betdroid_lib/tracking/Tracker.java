/*
 * Static entry points that screens call when something worth tracking happens. Most handlers take
 * one of two paths. send pushes a named event into the Tag Manager data layer with at most one key
 * and value, while browse hands a page name to every tracker that TrackerHandler holds. Bet
 * placement and additions to the bet slip also reach every tracker, through their own loops.
 */
package com.dalmenia.betdroid_lib.tracking;

import com.dalmenia.betdroid_lib.BetdroidApplication;

import java.util.Collections;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.pos.MyBetsDateFilter;
import com.dalmenia.betdroid_lib.pos.MyBetsStatusFilter;
import com.dalmenia.betdroid_lib.betslip.BetPlacementResponse;
import com.dalmenia.betdroid_lib.betslip.BetResponseInfo;
import com.dalmenia.betdroid_lib.betslip.BetWrapper;
import com.dalmenia.betdroid_lib.betslip.Betting;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Result;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;
import com.dalmenia.betdroid_lib.data.info.BetSearchItemsInfo;
import com.dalmenia.betdroid_lib.ui.fragment.BetSearchListFragment;

/**
 * The app's tracked events, sent to the trackers.
 */
public class Tracker {

    /**
     * A null key sends an empty map and ignores value; otherwise the map holds the one pair. The
     * application instance serves as context, so the first send may build the Tag Manager
     * singleton.
     */
    private static void send(String event, String key, Object value) {
        GTMTracker.getInstance(BetdroidApplication.instance()).pushEvent(event,
                key == null ? Collections.<String, Object>emptyMap() : Collections.singletonMap(key, value));
    }

    /** A page came to the front: each tracker hears it. */
    private static void browse(String pageName) {
        // When TrackerHandler holds no tracker, the page goes nowhere.
        for (BaseTracker tracker : TrackerHandler.getInstance().getTrackers()) {
            tracker.sendBrowseEvent(pageName);
        }
    }

    public static void handleNotAllowedCountryDialog() {
        send("NotAllowedCountryDialog", null, null);
    }

    public static void handleAppNotAllowedInCountryDialog() {
        send("AppNotAllowedInCountryDialog", null, null);
    }

    public static void handleSliderGameActivation(boolean enabled) {
        send("SliderGameActivation", "enabled", enabled);
    }

    public static void handleMyBetsDetailsCashoutTap(Context context) {
        send("MyBetsDetailsCashoutTap", null, null);
    }

    public static void handleMyBetsOverviewCashoutTap(Context context) {
        send("MyBetsOverviewCashoutTap", null, null);
    }

    public static void handleCashOutTacHelpPage(Context context) {
        browse("mybets/cashout/terms");
    }

    public static void handleMyBetsCollapsedCardTap(Context context) {
        send("MyBetsCollapsedCardTap", null, null);
    }

    public static void handleMyBetsCardFooterTap(Context context) {
        send("MyBetsCardFooterTap", null, null);
    }

    public static void handleMyBetsCardEventTap(Context context) {
        send("MyBetsCardEventTap", null, null);
    }

    public static void handleMyBetsPSQFPage(Context context) {
        browse("mybets/psqf");
    }

    public static void handleMyBetsCardTap(Context context) {
        send("MyBetsCardTap", null, null);
    }

    public static void handleMyBetsLiveAlertsTap(Context context) {
        send("MyBetsLiveAlertsTap", null, null);
    }

    public static void handleEventLiveAlertsPage(Context context) {
        browse("livealerts/event");
    }

    public static void handleEventLiveAlertsFromMyBetsPage(Context context) {
        browse("mybets/livealerts/event");
    }

    public static void handleCashOutTacAcceptTap(Context context) {
        send("CashOutTacAcceptTap", null, null);
    }

    public static void handleCashOutTacRejectTap(Context context) {
        send("CashOutTacRejectTap", null, null);
    }

    public static void handleMyBetsActivityStart(FragmentActivity activity, MyBetsStatusFilter statusFilter, MyBetsDateFilter dateFilter) {
        // The filter's enum name, lowercased, ends the page name: a constant named OPEN would give
        // "mybets/open".
        browse("mybets/" + statusFilter.name().toLowerCase());
    }

    public static void handleMyBetDetailsPageOpening(FragmentActivity activity, MyBet bet) {
        browse("mybets/details");
    }

    public static void handleMyBetsFilterTap(Context context, MyBetsStatusFilter statusFilter) {
        // The filter is sent by its enum name as is, not lowercased as in the page names.
        send("MyBetsFilterTap", "filter", statusFilter.name());
    }

    public static void handleMyBetsCollapseTap(Context context, MyBetsStatusFilter statusFilter) {
        send("MyBetsCollapseTap", "filter", statusFilter.name());
    }

    public static void handleMyBetsExpandTap(Context context, MyBetsStatusFilter statusFilter) {
        send("MyBetsExpandTap", "filter", statusFilter.name());
    }

    public static void handleMyBetsPage(MyBetsStatusFilter statusFilter) {
        // Gives the same page name as handleMyBetsActivityStart for the same filter.
        browse("mybets/" + statusFilter.name().toLowerCase());
    }

    public static void handleFinderButtonClick(String searchPhrase) {
        send("FinderButtonClick", "searchPhrase", searchPhrase);
    }

    /** A selection went into the bet slip: each tracker hears it. */
    public static void handleAddToBetslip(Result result) {
        for (BaseTracker tracker : TrackerHandler.getInstance().getTrackers()) {
            tracker.sendAddBetToBetSlipEvent(result);
        }
    }

    public static void handleAddToBetslipFromDeepLink(Result result) {
        // Deep-link additions are reported exactly like manual ones.
        handleAddToBetslip(result);
    }

    public static void handleRemoveFromBetslip(BetWrapper bet) {
        send("RemoveFromBetslip", "resultId", bet.getResult().getId());
    }

    public static void handleAnyOddsActivated(boolean enabled) {
        send("AnyOddsActivated", "enabled", enabled);
    }

    public static void handleHigherOddsActivated(boolean enabled) {
        send("HigherOddsActivated", "enabled", enabled);
    }

    public static void handleEmailActivated(boolean enabled) {
        send("EmailActivated", "enabled", enabled);
    }

    public static void handleSmsActivated(boolean enabled) {
        send("SmsActivated", "enabled", enabled);
    }

    /** The user picked a market group tab on the event page. */
    public static void handleMarketTabClick(Long marketGroupId, String marketGroupName) {
        // Both parts are joined with a colon. A null ID or name appears as the text "null", for
        // example "12:null".
        send("MarketTabClick", "marketGroup", marketGroupId + ":" + marketGroupName);
    }

    /** The bet slip opened, or changed its mode: each tracker hears the page. */
    public static void handleBetslipActivityStart(FragmentActivity activity, Betting.BetSlipMode mode, int betsCount) {
        // A null mode gives plain "betslip"; otherwise the lowercased mode name is appended.
        browse(mode == null ? "betslip" : "betslip/" + mode.name().toLowerCase());
    }

    public static void handleQuickBetActivityStart(FragmentActivity activity, BetWrapper bet) {
        browse("quickbet");
    }

    /** A bet was placed: each tracker hears it. */
    public static void handleSuccessfullPlaceBet(BetPlacementResponse response) {
        for (BaseTracker tracker : TrackerHandler.getInstance().getTrackers()) {
            // For each tracker, the request info and the whole response come first. Then one
            // league call and one event-ID tag follow per bet response, in response order, so a
            // placement with three bets gives each tracker three of each.
            tracker.sendBetConfirmationEvent(response.mRequestInfo);
            tracker.trackSuccessBetPlacement(response);
            for (BetResponseInfo bet : response.getBetResponses()) {
                tracker.trackLastBetLeague(bet.getLeagueGroupID(), bet.getLeagueID());
                tracker.setLastEventIDBackedTag(bet.getEventID());
            }
        }
    }

    /** A help screen of the settings came to the front. */
    public static void handleHelpPage(Activity activity) {
        browse("settings/help");
    }

    /** A bet-search list was shown: each tracker hears the page, by its level (the click that opened it). */
    public static void handleBetSearchContentOverviewPage(BetSearchListFragment fragment, BetSearchItemsInfo info) {
        // The cast assumes the info's content description is a ContentDescMS2BetSearch; any other
        // type throws ClassCastException. A null click type gives "betsearch".
        Object clickType = ((ContentDescMS2BetSearch) info.getContentDescription()).getClickType();
        browse(clickType == null ? "betsearch" : "betsearch/" + clickType.toString().toLowerCase());
    }

    public static void handleLeagueLiveAlertsPage(Context context) {
        browse("livealerts/league");
    }

    /** The event page opened: each tracker hears the page. */
    public static void handleEventDetailsActivityStart(FragmentActivity activity, Event event) {
        // The event ID is part of the page name, so each event is its own page, for example
        // "event/42".
        browse("event/" + event.getId());
    }

    /** The event's video did not start, for the reason given. */
    public static void handleVideoOff(Event event, String reason) {
        // The reason is appended as is, so a reason that contains slashes adds further path
        // segments.
        browse("event/" + event.getId() + "/video_off/" + reason);
    }

    /** A deep link opened a page in the browser. */
    public static void handleBrowserDeepLinkPage() {
        send("BrowserDeepLinkPage", null, null);
    }

    /** The header's register button was tapped. */
    public static void handleRegisterButtonClick() {
        browse("register");
    }
}
