package com.dalmenia.betdroid_lib.pos;

import com.dalmenia.betdroid_lib.exceptions.HttpConnectionError;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlertSubscriptionParams;
import com.dalmenia.betdroid_lib.login.PosSession;
import com.dalmenia.betdroid_lib.login.Session;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.pos.earlypayout.CashOutParams;
import com.dalmenia.betdroid_lib.pos.earlypayout.CashOutResponseResult;
import com.dalmenia.betdroid_lib.pos.earlypayout.EarlyPayout;
import com.dalmenia.betdroid_lib.pos.tournament.TournamentData;
import com.dalmenia.betdroid_lib.settings.UserSettings;
import com.google.gson.reflect.TypeToken;
import com.turbomanage.httpclient.ParameterMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The POS API's calls (requests through PosImpl, replies read by PosJson):
 * Account/{PostLoginData, QuickDepositData, Settings}, MyBets/{List, Details},
 * EarlyPayout/{Offers, CashOut, PendingCashOut}, Coupons/List, SiteCore/{SpecialTournaments,
 * CrossSaleOffer}, Statistics/EventDetails, Push/Register, LiveAlerts/Subscriptions.
 * The user's own calls need a login.
 */
public class PosManager {

    private static final PosManager INSTANCE = new PosManager();

    public static PosManager instance() {
        return INSTANCE;
    }

    private final PosImpl mPos = new PosImpl();
    /** The last post-login data, with the session it came for. */
    private volatile PosData mPostLoginPosData;
    private volatile PosSession mPostLoginSession;

    public List<MyBet> getMyBets(MyBetsStatusFilter statusFilter, int startIndex, int count)
            throws NotLoggedInException, HttpConnectionError {
        ParameterMap params = new ParameterMap().add("filter", statusFilter.name())
                .add("start", String.valueOf(startIndex)).add("count", String.valueOf(count));
        return PosJson.parse(mPos.get("MyBets", "List", params, true), new TypeToken<List<MyBet>>() {}.getType());
    }

    public MyBet getMyBetDetails(String betslipNumber) throws NotLoggedInException, HttpConnectionError {
        return PosJson.parse(mPos.get("MyBets", "Details", new ParameterMap().add("betslipNumber", betslipNumber), true),
                MyBet.class);
    }

    /** The cash-out offers of the bets, by betslip number. */
    public Map<String, EarlyPayout> getEarlyPayoutData(List<MyBet> bets) throws NotLoggedInException, HttpConnectionError {
        JSONArray numbers = new JSONArray();
        for (MyBet bet : bets) {
            numbers.put(bet.getBetslipNumber());
        }
        return PosJson.parse(mPos.post("EarlyPayout", "Offers", numbers.toString(), true),
                new TypeToken<Map<String, EarlyPayout>>() {}.getType());
    }

    public CashOutResponseResult cashOutNow(CashOutParams params) throws NotLoggedInException, HttpConnectionError {
        return PosJson.parse(mPos.post("EarlyPayout", "CashOut", PosJson.toJson(params), true), CashOutResponseResult.class);
    }

    public CashOutResponseResult checkPendingCashOut(String uuid) throws NotLoggedInException, HttpConnectionError {
        return PosJson.parse(mPos.get("EarlyPayout", "PendingCashOut", new ParameterMap().add("uuid", uuid), true),
                CashOutResponseResult.class);
    }

    /** The sport's coupons, or null when they can't be had. */
    public List<Coupon> getCoupons(int sportId) {
        try {
            return PosJson.parse(mPos.get("Coupons", "List", new ParameterMap().add("sportId", String.valueOf(sportId)), false),
                    new TypeToken<List<Coupon>>() {}.getType());
        } catch (NotLoggedInException | HttpConnectionError | RuntimeException e) {
            return null;
        }
    }

    public List<TournamentData> getSiteCoreSpecialTournamentData() throws NotLoggedInException, HttpConnectionError {
        return PosJson.parse(mPos.get("SiteCore", "SpecialTournaments", null, false),
                new TypeToken<List<TournamentData>>() {}.getType());
    }

    public CrossSaleOfferData getCrossSaleOfferSiteCoreData() throws NotLoggedInException, HttpConnectionError {
        return PosJson.parse(mPos.get("SiteCore", "CrossSaleOffer", null, false), CrossSaleOfferData.class);
    }

    public EventDetailsStatisticsData getEventDetailsStatisticData(long eventId, long leagueId, boolean event,
                                                                   boolean league, boolean runningBall)
            throws NotLoggedInException, HttpConnectionError {
        ParameterMap params = new ParameterMap().add("eventId", String.valueOf(eventId))
                .add("leagueId", String.valueOf(leagueId)).add("event", String.valueOf(event))
                .add("league", String.valueOf(league)).add("runningBall", String.valueOf(runningBall));
        return PosJson.parse(mPos.get("Statistics", "EventDetails", params, false), EventDetailsStatisticsData.class);
    }

    /** The account data after login: balance, user data, free bets; kept for isShowUserTax. */
    public PosData getPostLoginPosData() throws NotLoggedInException, HttpConnectionError {
        PosSession session = Session.instance().getPosSession();
        PosData data = PosJson.parse(mPos.get("Account", "PostLoginData", null, true), PosData.class);
        mPostLoginPosData = data;
        mPostLoginSession = session;
        return data;
    }

    /** The account data for the deposit check before a bet, or null when it can't be had. */
    public PosData getQuickDepositData() {
        try {
            return PosJson.parse(mPos.get("Account", "QuickDepositData", null, true), PosData.class);
        } catch (NotLoggedInException | HttpConnectionError | RuntimeException e) {
            return null;
        }
    }

    /** Whether the logged-in user's bets show the tax, as the post-login data said. */
    public boolean isShowUserTax() {
        PosData data = mPostLoginPosData;
        return data != null && mPostLoginSession != null && mPostLoginSession == Session.instance().getPosSession()
                && data.isShowUserTax();
    }

    public UserSettings getUserSettings() throws NotLoggedInException, HttpConnectionError {
        return PosJson.parse(mPos.get("Account", "Settings", null, true), UserSettings.class);
    }

    public List<LiveAlertSubscriptionParams> getLiveAlertListSubscriptions() throws NotLoggedInException, HttpConnectionError {
        return PosJson.parse(mPos.get("LiveAlerts", "Subscriptions", null, true),
                new TypeToken<List<LiveAlertSubscriptionParams>>() {}.getType());
    }

    /** Registers the device's push id for the session's user; false when that fails. */
    public boolean registerForPushNotifications(PosSession session, String deviceId) {
        try {
            if (session == null || deviceId == null) {
                return false;
            }
            mPos.post("Push", "Register", new JSONObject().put("deviceId", deviceId).toString(), true);
            return true;
        } catch (NotLoggedInException | HttpConnectionError | JSONException e) {
            return false;
        }
    }
}
