/*
 * A process-wide singleton that turns each POS call into one PosImpl get or post, flagging whether
 * it needs a login, and reads most replies through PosJson into the account model, with gson
 * TypeTokens for generic lists and maps. Most methods pass NotLoggedInException and
 * HttpConnectionError on, while getCoupons, getQuickDepositData, getProtectionInfo and
 * registerForPushNotifications answer null or false instead. The only state kept between calls is
 * the last post-login data paired with its session. Placing, checking and re-polling bets share
 * one body builder and one reply reader that match answers to betslips by position.
 */
package com.dalmenia.betdroid_lib.pos;

import com.dalmenia.betdroid_lib.betslip.BetPlacementError;
import com.dalmenia.betdroid_lib.betslip.BetPlacementInfo;
import com.dalmenia.betdroid_lib.betslip.BetPlacementResponse;
import com.dalmenia.betdroid_lib.betslip.BetRequestInfo;
import com.dalmenia.betdroid_lib.betslip.Betting;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtection;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtector;
import com.dalmenia.betdroid_lib.betslip.betprotector.InsuranceFee;
import com.dalmenia.betdroid_lib.betslip.betprotector.InsuranceInfo;
import com.dalmenia.betdroid_lib.exceptions.HttpConnectionError;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlertSubscriptionParams;
import com.dalmenia.betdroid_lib.login.PosSession;
import com.dalmenia.betdroid_lib.login.Session;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.pos.earlypayout.CashOutParams;
import com.dalmenia.betdroid_lib.pos.earlypayout.CashOutResponseResult;
import com.dalmenia.betdroid_lib.pos.earlypayout.EarlyPayout;
import com.dalmenia.betdroid_lib.pos.tournament.TournamentData;
import com.dalmenia.betdroid_lib.search.SearchManager;
import com.dalmenia.betdroid_lib.settings.UserSettings;
import com.dalmenia.betdroid_lib.util.UiHelper;
import com.google.gson.reflect.TypeToken;
import com.turbomanage.httpclient.ParameterMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The POS API's calls (requests through PosImpl, replies read by PosJson):
 * Account/{PostLoginData, QuickDepositData, Settings}, MyBets/{List, Details},
 * EarlyPayout/{Offers, CashOut, PendingCashOut}, Betting/{PlaceBet, CheckBet} and the pending href they
 * answer, BetProtection/Info, Coupons/List, SiteCore/{SpecialTournaments,
 * CrossSaleOffer, Items}, Statistics/EventDetails, Push/Register, LiveAlerts/Subscriptions.
 * The user's own calls need a login.
 */
public class PosManager {

    /**
     * Created eagerly with the class, so every caller shares the same cached post-login data.
     */
    private static final PosManager INSTANCE = new PosManager();

    public static PosManager instance() {
        return INSTANCE;
    }

    private final PosImpl mPos = new PosImpl();
    /** The last post-login data, with the session it came for. */
    private volatile PosData mPostLoginPosData;
    /**
     * Compared by identity in isShowUserTax; a new login that yields a different PosSession object
     * makes the cached data stale until getPostLoginPosData runs again.
     */
    private volatile PosSession mPostLoginSession;

    public List<MyBet> getMyBets(MyBetsStatusFilter statusFilter, int startIndex, int count)
            throws NotLoggedInException, HttpConnectionError {
        // The status filter goes by constant name and paging by start index and count, e.g. WON,
        // 20, 10 sends filter=WON, start=20 and count=10.
        ParameterMap params = new ParameterMap().add("filter", statusFilter.name())
                .add("start", String.valueOf(startIndex)).add("count", String.valueOf(count));
        // The anonymous TypeToken subclass keeps the element type, so gson builds MyBet objects
        // rather than plain maps.
        return PosJson.parse(mPos.get("MyBets", "List", params, true), new TypeToken<List<MyBet>>() {}.getType());
    }

    public MyBet getMyBetDetails(String betslipNumber) throws NotLoggedInException, HttpConnectionError {
        // Login is required: without a POS session PosImpl throws NotLoggedInException before any
        // request is sent.
        return PosJson.parse(mPos.get("MyBets", "Details", new ParameterMap().add("betslipNumber", betslipNumber), true),
                MyBet.class);
    }

    /** The cash-out offers of the bets, by betslip number. */
    public Map<String, EarlyPayout> getEarlyPayoutData(List<MyBet> bets) throws NotLoggedInException, HttpConnectionError {
        // The body is a bare JSON array of the bets' betslip numbers; an empty list still posts []
        // and the reply decides what comes back.
        JSONArray numbers = new JSONArray();
        for (MyBet bet : bets) {
            numbers.put(bet.getBetslipNumber());
        }
        // The reply is an object keyed by betslip number, read into a map from betslip number to
        // offer.
        return PosJson.parse(mPos.post("EarlyPayout", "Offers", numbers.toString(), true),
                new TypeToken<Map<String, EarlyPayout>>() {}.getType());
    }

    public CashOutResponseResult cashOutNow(CashOutParams params) throws NotLoggedInException, HttpConnectionError {
        // The cash-out parameters are serialized by gson field for field, so their field names
        // become the request's keys.
        return PosJson.parse(mPos.post("EarlyPayout", "CashOut", PosJson.toJson(params), true), CashOutResponseResult.class);
    }

    public CashOutResponseResult checkPendingCashOut(String uuid) throws NotLoggedInException, HttpConnectionError {
        // Asks again by uuid; the reply is read into the same type as the CashOut answer.
        return PosJson.parse(mPos.get("EarlyPayout", "PendingCashOut", new ParameterMap().add("uuid", uuid), true),
                CashOutResponseResult.class);
    }

    /** The sport's coupons, or null when they can't be had. */
    public List<Coupon> getCoupons(int sportId) {
        // Coupons need no login; any failure here, from the request, the parse or an event lookup,
        // yields null, so one coupon's failed lookup discards the whole list.
        try {
            // A reply of JSON null parses to a null list, which the loop's guard lets through to
            // the return as null.
            List<Coupon> coupons = PosJson.parse(mPos.get("Coupons", "List", new ParameterMap().add("sportId", String.valueOf(sportId)), false),
                    new TypeToken<List<Coupon>>() {}.getType());
            // each coupon's events come from the content API
            for (int i = 0; coupons != null && i < coupons.size(); i++) {
                // Coupons without event ids are skipped and keep the empty list that getEvents
                // returns.
                if (coupons.get(i).getEventIds() != null && !coupons.get(i).getEventIds().isEmpty()) {
                    // Events are fetched per coupon, so a reply of three coupons with ids costs
                    // three calls to getEventsByIds.
                    coupons.get(i).setEvents(SearchManager.instance().getEventsByIds(coupons.get(i).getEventIds()));
                }
            }
            return coupons;
        } catch (NotLoggedInException | HttpConnectionError | RuntimeException e) {
            return null;
        }
    }

    public List<TournamentData> getSiteCoreSpecialTournamentData() throws NotLoggedInException, HttpConnectionError {
        // Public site content, asked for without a login; tokens are still sent when a session
        // exists.
        return PosJson.parse(mPos.get("SiteCore", "SpecialTournaments", null, false),
                new TypeToken<List<TournamentData>>() {}.getType());
    }

    /** The site's content store items (the lobby's quick links, the deposit call-to-action's details). */
    public SiteCoreData getSiteCoreData() throws NotLoggedInException, HttpConnectionError {
        return PosJson.parse(mPos.get("SiteCore", "Items", null, false), SiteCoreData.class);
    }

    public CrossSaleOfferData getCrossSaleOfferSiteCoreData() throws NotLoggedInException, HttpConnectionError {
        return PosJson.parse(mPos.get("SiteCore", "CrossSaleOffer", null, false), CrossSaleOfferData.class);
    }

    public EventDetailsStatisticsData getEventDetailsStatisticData(long eventId, long leagueId, boolean event,
                                                                   boolean league, boolean runningBall)
            throws NotLoggedInException, HttpConnectionError {
        // All five parameters are always sent, the flags as the strings true or false, e.g.
        // event=true, league=false, runningBall=true.
        ParameterMap params = new ParameterMap().add("eventId", String.valueOf(eventId))
                .add("leagueId", String.valueOf(leagueId)).add("event", String.valueOf(event))
                .add("league", String.valueOf(league)).add("runningBall", String.valueOf(runningBall));
        return PosJson.parse(mPos.get("Statistics", "EventDetails", params, false), EventDetailsStatisticsData.class);
    }

    /** The account data after login: balance, user data, free bets; kept for isShowUserTax. */
    public PosData getPostLoginPosData() throws NotLoggedInException, HttpConnectionError {
        // The session is read before the request, so if it changes during the call the stored pair
        // no longer matches and isShowUserTax answers false.
        PosSession session = Session.instance().getPosSession();
        PosData data = PosJson.parse(mPos.get("Account", "PostLoginData", null, true), PosData.class);
        // Written only after a successful parse; a failed request or parse leaves the previous
        // data and session in place.
        mPostLoginPosData = data;
        mPostLoginSession = session;
        return data;
    }

    /** The account data for the deposit check before a bet, or null when it can't be had. */
    public PosData getQuickDepositData() {
        try {
            // Not cached, unlike the post-login data: each deposit check asks the server again.
            return PosJson.parse(mPos.get("Account", "QuickDepositData", null, true), PosData.class);
        } catch (NotLoggedInException | HttpConnectionError | RuntimeException e) {
            // Logged out, a failed request and a bad reply all give the same null, so callers
            // cannot tell them apart.
            return null;
        }
    }

    /** Whether the logged-in user's bets show the tax, as the post-login data said. */
    public boolean isShowUserTax() {
        // Read once into a local so the volatile field can't change between its null check and the
        // final read.
        PosData data = mPostLoginPosData;
        // The cached and current sessions must be non-null and the same object, so a logged-out
        // state never matches and a fresh login answers false until the post-login data is fetched
        // again.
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
            // Either missing value answers false without making a request.
            if (session == null || deviceId == null) {
                return false;
            }
            // Tokens come from Session's current POS session as in every call; the reply body is
            // not read, so any 200 with a body counts as registered.
            mPos.post("Push", "Register", new JSONObject().put("deviceId", deviceId).toString(), true);
            return true;
        } catch (NotLoggedInException | HttpConnectionError | JSONException e) {
            return false;
        }
    }

    /** Places the betslips; one response each, PENDING ones with the href to check. */
    public BetPlacementResponse[] placeBet(BetPlacementInfo[] infos) throws NotLoggedInException, HttpConnectionError {
        // The answers are matched to infos by position, so the reply must list them in request
        // order.
        return responses(mPos.post("Betting", "PlaceBet", placementBody(infos), true), infos);
    }

    /** Checks the betslips without placing them (CHECK_PASSED or FAILED each). */
    public BetPlacementResponse[] placeBetInCheckMode(BetPlacementInfo[] infos) throws NotLoggedInException, HttpConnectionError {
        // Same body as PlaceBet; only the endpoint differs.
        return responses(mPos.post("Betting", "CheckBet", placementBody(infos), true), infos);
    }

    /** Asks again for a pending placement at the href its answer gave ("Betting/PendingBet?id=1"). */
    public BetPlacementResponse[] checkPendingBet(String href, BetPlacementInfo[] infos) throws NotLoggedInException, HttpConnectionError {
        // The href must contain a slash: the part before the first slash is the controller and the
        // rest, query included, the endpoint, e.g. Betting/PendingBet?id=1 gives Betting and
        // PendingBet?id=1, and with no params the query reaches the URL unchanged.
        int slash = href.indexOf('/');
        return responses(mPos.get(href.substring(0, slash), href.substring(slash + 1), null, true), infos);
    }

    /** The bet protector's offer for these picks, or null when it can't be had. */
    public InsuranceInfo getProtectionInfo(BetProtection.PickInfo[] picks) {
        try {
            JSONArray body = new JSONArray();
            for (BetProtection.PickInfo pick : picks) {
                body.put(new JSONObject().put("id", pick.mId).put("odds", pick.mOdds));
            }
            // The reply is read with org.json directly; a non-JSON reply throws JSONException and
            // so gives null.
            JSONObject reply = new JSONObject(mPos.post("BetProtection", "Info", body.toString(), true));
            List<InsuranceFee> fees = new ArrayList<>();
            JSONArray feeList = reply.optJSONArray(InsuranceFee.BPOS_KEY);
            for (int i = 0; feeList != null && i < feeList.length(); i++) {
                JSONObject fee = feeList.getJSONObject(i);
                // Each fee carries its base cost and a pick count under PickInfo's key; a fee
                // lacking either throws JSONException and drops the whole offer to null, while a
                // missing fee list just leaves fees empty.
                fees.add(new InsuranceFee(fee.getDouble("baseCost"), fee.getInt(BetProtection.PickInfo.BPOS_KEY)));
            }
            // isEnabled defaults to false when absent; the excluded template ids are passed on
            // raw, whatever JSON type they have, or null.
            return new InsuranceInfo(fees, reply.optBoolean("isEnabled"), picks, reply.opt("excludedGameTemplateIds"));
        } catch (NotLoggedInException | HttpConnectionError | JSONException e) {
            return null;
        }
    }

    /** The placement request: one object per betslip, its picks under "bets". */
    private static String placementBody(BetPlacementInfo[] infos) throws HttpConnectionError {
        // Builds the whole body before anything is sent, so a bad betslip fails the call with no
        // request made.
        try {
            JSONArray body = new JSONArray();
            for (BetPlacementInfo info : infos) {
                // The stake goes as a number parsed from the stake string, e.g. "2.50" becomes
                // 2.5; maxPayout is formatted with DOUBLE_HALF_FORMATTER and parsed back, so the
                // number sent carries that formatter's rounding.
                JSONObject slip = new JSONObject()
                        .put("requestId", info.getRequestID().toString())
                        .put(Betting.BetSlipMode.BPOS_KEY, info.getBettingMode().bettingPosValue)
                        .put("stake", Double.parseDouble(info.getStakeString()))
                        .put("stakeCurrency", info.getCurrency())
                        .put(Betting.TaxationModel.BPOS_KEY, info.getTaxationModel())
                        .put("language", info.getLanguage())
                        .put("live", info.isLive())
                        .put("quickBet", info.isQuickBet())
                        .put("requestMode", info.getRequestModeParam())
                        .put("maxPayout", Double.parseDouble(UiHelper.DOUBLE_HALF_FORMATTER.format(info.getPossibleWinnings())));
                // Optional settings are left out of the slip entirely when null rather than sent
                // as null.
                if (info.getOddsAcceptance() != null) {
                    slip.put(Betting.OddsChangesAcceptance.BPOS_KEY, info.getOddsAcceptance().bettingPosValue);
                }
                if (info.getDoubleBetPrevention() != null) {
                    slip.put(Betting.DoubleBetPrevention.BPOS_KEY, info.getDoubleBetPrevention().bettingPosValue);
                }
                if (info.getSystemType() != null) {
                    slip.put("systemType", info.getSystemType().typeName).put("placeBetsCount", info.getPlaceBetsCount());
                }
                if (info.getFreeBet() != null) {
                    slip.put("freeBetId", info.getFreeBet().getId());
                }
                if (info.getNotificationOptions() != null) {
                    slip.put("notifications", new JSONObject().put("sms", info.getNotificationOptions().isSMSEnabled())
                            .put("email", info.getNotificationOptions().isEmailEnabled())
                            .put("push", info.getNotificationOptions().isPushEnabled()));
                }
                BetProtector protector = info.getProtector();
                if (protector != null) {
                    slip.put(BetProtection.BPOS_KEY, new JSONObject().put("price", protector.getPrice())
                            .put(BetProtection.PickInfo.BPOS_KEY, protector.getNumberOfInsuredPicks())
                            .put(BetProtector.FeeAcceptance.BPOS_KEY, protector.getFeeAcceptance().name()));
                }
                // Picks go under "bets" in the order getParams returns them.
                JSONArray bets = new JSONArray();
                for (BetRequestInfo bet : info.getParams()) {
                    // JSONObject.put throws JSONException for a NaN or infinite double, e.g. odds
                    // of NaN, which ends as HttpConnectionError.
                    bets.put(new JSONObject().put("resultID", bet.getResultID()).put("marketID", bet.getMarketID())
                            .put("eventID", bet.getEventID()).put("leagueID", bet.getLeagueID())
                            .put("sportId", bet.getSportID()).put("sportName", bet.getSportName())
                            .put("odds", bet.getOdds()).put("oddsString", bet.getOddsString())
                            .put("signature", bet.getResultSignature()).put("eventName", bet.getEventName())
                            .put("marketName", bet.getMarketName()).put("optionName", bet.getOptionName())
                            .put("live", bet.isLive()));
                }
                body.put(slip.put("bets", bets));
            }
            return body.toString();
        } catch (JSONException e) {
            // JSON build errors become HttpConnectionError so callers handle one failure type.
            throw new HttpConnectionError(e.toString());
        }
    }

    /** One response per betslip from the reply [{"type":"Succeeded","betSlipNumber":"1000"}, ...]. */
    private static BetPlacementResponse[] responses(String reply, BetPlacementInfo[] infos)
            throws NotLoggedInException, HttpConnectionError {
        // Parsed first only to turn an error reply into NotLoggedInException or
        // HttpConnectionError; the result is discarded and the array is read again with org.json.
        PosJson.parse(reply, Object.class);
        try {
            JSONArray answers = new JSONArray(reply);
            BetPlacementResponse[] responses = new BetPlacementResponse[infos.length];
            // Loops over infos, not answers: fewer answers than betslips throws JSONException,
            // extra answers are ignored.
            for (int i = 0; i < infos.length; i++) {
                JSONObject answer = answers.getJSONObject(i);
                BetPlacementResponse response = new BetPlacementResponse(
                        Betting.SubmitType.getType(answer.getString(Betting.SubmitType.BPOS_KEY)), infos[i]);
                // Absent keys give null for the strings and 0 for the pending delay.
                response.setBetSlipNumber(answer.optString("betSlipNumber", null));
                response.setHref(answer.optString("href", null));
                response.setPendingDelay(answer.optLong("pendingDelay"));
                JSONArray errors = answer.optJSONArray("errors");
                for (int e = 0; errors != null && e < errors.length(); e++) {
                    BetPlacementError error = new BetPlacementError(errors.getJSONObject(e).optString("message", null));
                    error.setType(errors.getJSONObject(e).optString("type", null));
                    if (errors.getJSONObject(e).has("newStakeHint")) error.setNewStakeHint(errors.getJSONObject(e).getDouble("newStakeHint"));
                    response.getErrors().add(error);
                }
                responses[i] = response;
            }
            return responses;
        } catch (JSONException | IllegalArgumentException e) {
            // Read failures, including IllegalArgumentException, become HttpConnectionError with
            // the cause in the message.
            throw new HttpConnectionError("bad placement reply: " + e);
        }
    }

    /** LiveAlerts/Subscribe: the subscribe, unsubscribe and exclude parameters of one screen, in one list. */
    public void subscribeToLiveAlerts(List<LiveAlertSubscriptionParams> params) throws NotLoggedInException, HttpConnectionError {
        // The whole list goes as one gson array; the reply is only checked for its status, not
        // read.
        mPos.post("LiveAlerts", "Subscribe", PosJson.toJson(params), true);
    }
}
