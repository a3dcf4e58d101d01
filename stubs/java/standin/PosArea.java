/*
 * Part of the backend stand-in (see BackendServer): the POS API, one instance per controller. It answers
 * from the data file's sections and from the record of what the app sent (BackendServer.requests()); it
 * holds no betting rules. The user's calls (Account, MyBets, EarlyPayout, Betting, Push, LiveAlerts) need
 * the login's x-bwin-session-token, else 401 {"errorCode":"NotLoggedIn"}; a section the data file lacks
 * answers 500 {"errorCode":"NoData"}.
 *
 * Account/PostLoginData, Account/QuickDepositData: section "account" (balance, userData, freeBets,
 *   quickDepositEnabled, showUserTax, configSettings), less the free bets whose id a recorded placement's "freeBetId"
 *   used; Account/Settings: account.settings;
 * MyBets/List?filter=&start=&count= (start 1-based): section "myBets" then the placed bets, newest first, by state
 *   (CASHOUT: the open ones); MyBets/Details?betslipNumber=;
 * EarlyPayout/Offers (POST ["number",...]): those numbers' entries of section "earlyPayout" (as the hub last
 *   pushed them, see BackendServer);
 * EarlyPayout/CashOut (POST {"uuid","betNumber","earlyPayoutValue",...}): from the bet's entry of section
 *   "earlyPayout": {"status":"succeeded","actualPayout":earlyPayoutValue} when the value asked for is the
 *   offer's, else {"status":"failed","resultMessage":"EarlyPayoutAmountChanged"} ("EarlyPayoutNotAllowed"
 *   without a possible offer); or {"status":"pending"} when "cashOut".pendingFirst;
 *   EarlyPayout/PendingCashOut?uuid=: the recorded cash-out's result;
 * Betting/PlaceBet (POST [{...betslip...}, ...]): one answer per betslip, {"type":"Succeeded",
 *   "betSlipNumber":"..."} (numbers from "betting".firstBetNumber on), or {"type":"Pending",
 *   "href":"Betting/PendingBet?id=<n>","pendingDelay":ms} when "betting".pendingFirst;
 *   Betting/PendingBet?id=: the answers of that placement; Betting/CheckBet (POST, the same body):
 *   {"type":"CheckPassed"} per betslip, nothing kept; a stake over "betting".maxStake fails with the error
 *   {"type":"maxStakeExceeded","newStakeHint":maxStake}. A placed betslip is kept for my bets as its request
 *   object with "betslipNumber", "state":"OPEN" (each of its bets too), "conclusionDate" (when it came), its
 *   "type" as my bets name it (SINGLE, MULTI, SYSTEM) and, but for a system, its "totalOdds" (its bets' odds
 *   multiplied, to the cent);
 * BetProtection/Info (POST the picks): section "betProtection" ({"isEnabled":true,"Fee":[{"baseCost":0.1,
 *   "NumberOfPicksInsured":1}]});
 * Coupons/List?sportId=: the "coupons" of that sport; SiteCore/SpecialTournaments,
 *   SiteCore/CrossSaleOffer: "siteCore".specialTournaments, .crossSaleOffer; SiteCore/Items: "siteCore" (its
 *   homePageQuickLinks, depositCTADetails);
 * Statistics/EventDetails?eventId=: "statistics".<eventId> ({} when none);
 * Push/Register (POST {"deviceId"}): recorded, {}; LiveAlerts/Subscriptions: account.liveAlerts as the recorded
 * subscribes change it; LiveAlerts/Subscribe (POST [{subscription params}, ...]): recorded, {}.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class PosArea implements BackendServer.Area {
    static final String[] CONTROLLERS = {"Account", "MyBets", "EarlyPayout", "Betting", "BetProtection", "Coupons",
            "SiteCore", "Statistics", "Push", "LiveAlerts"};
    private static final List<String> USER_CONTROLLERS =
            Arrays.asList("Account", "MyBets", "EarlyPayout", "Betting", "BetProtection", "Push", "LiveAlerts");

    private final String controller;

    PosArea(String controller) {
        this.controller = controller;
    }

    @Override
    public Object answer(BackendServer server, String method, String path, String query, String body) throws JSONException {
        if (USER_CONTROLLERS.contains(controller) && header(server.current(), "x-bwin-session-token") == null) {
            return new BackendServer.Status(401, new JSONObject().put("errorCode", "NotLoggedIn"));
        }
        Map<String, String> params = params(query);
        JSONObject account = server.section("account");
        switch (controller + "/" + path) {
            case "Account/PostLoginData":
            case "Account/QuickDepositData":
                return need(account.length() > 0 ? withoutUsedFreeBets(server, account) : null);
            case "Account/Settings":
                return need(account.opt("settings"));
            case "LiveAlerts/Subscriptions":
                return liveAlerts(server, account.optJSONArray("liveAlerts"));
            case "MyBets/List":
                return myBets(server, params.get("filter"), Integer.parseInt(params.get("start")),
                        Integer.parseInt(params.get("count")));
            case "MyBets/Details":
                JSONArray bets = allBets(server);
                for (int i = 0; i < bets.length(); i++) {
                    if (bets.getJSONObject(i).optString("betslipNumber").equals(params.get("betslipNumber"))) {
                        return bets.getJSONObject(i);
                    }
                }
                return new BackendServer.Status(404, new JSONObject().put("errorCode", "BetNotFound"));
            case "EarlyPayout/Offers":
                JSONObject offers = new JSONObject();
                JSONArray numbers = new JSONArray(body);
                for (int i = 0; i < numbers.length(); i++) {
                    Object offer = server.section("earlyPayout").opt(numbers.getString(i));
                    if (offer != null) offers.put(numbers.getString(i), offer);
                }
                return offers;
            case "EarlyPayout/CashOut":
                JSONObject cashOut = new JSONObject(body);
                return server.section("cashOut").optBoolean("pendingFirst")
                        ? new JSONObject().put("status", "pending") : paidOut(server, cashOut);
            case "EarlyPayout/PendingCashOut":
                for (String request : recordedBodies(server, "/V3/EarlyPayout/CashOut")) {
                    JSONObject recorded = new JSONObject(request);
                    if (recorded.optString("uuid").equals(params.get("uuid"))) return paidOut(server, recorded);
                }
                return new JSONObject().put("status", "failed").put("resultMessage", "CashOutNotFound");
            case "Betting/PlaceBet":
                int placement = recordedBodies(server, "/V3/Betting/PlaceBet").size() - 1;
                if (!server.section("betting").optBoolean("pendingFirst")) return placed(server, placement);
                JSONArray pending = new JSONArray();
                for (int i = 0; i < new JSONArray(body).length(); i++) {
                    pending.put(new JSONObject().put("type", "Pending").put("pendingDelay", 1000)
                            .put("href", "Betting/PendingBet?id=" + placement));
                }
                return pending;
            case "Betting/PendingBet":
                return placed(server, Integer.parseInt(params.get("id")));
            case "Betting/CheckBet":
                JSONArray checked = new JSONArray();
                double maxStake = server.section("betting").optDouble("maxStake", Double.MAX_VALUE);
                for (int i = 0; i < new JSONArray(body).length(); i++) {
                    checked.put(new JSONArray(body).getJSONObject(i).optDouble("stake") <= maxStake ? new JSONObject().put("type", "CheckPassed")
                            : new JSONObject().put("type", "Failed").put("errors", new JSONArray().put(new JSONObject()
                                    .put("type", "maxStakeExceeded").put("newStakeHint", maxStake))));
                }
                return checked;
            case "BetProtection/Info":
                return need(server.data().opt("betProtection"));
            case "Coupons/List":
                JSONArray coupons = server.data().optJSONArray("coupons");
                if (coupons == null) return need(null);
                JSONArray ofSport = new JSONArray();
                for (int i = 0; i < coupons.length(); i++) {
                    if (String.valueOf(coupons.getJSONObject(i).optLong("sportId")).equals(params.get("sportId"))) {
                        ofSport.put(coupons.getJSONObject(i));
                    }
                }
                return ofSport;
            case "SiteCore/SpecialTournaments":
                return need(server.section("siteCore").opt("specialTournaments"));
            case "SiteCore/CrossSaleOffer":
                return need(server.section("siteCore").opt("crossSaleOffer"));
            case "SiteCore/Items":
                return need(server.data().opt("siteCore"));
            case "Statistics/EventDetails":
                JSONObject statistics = server.section("statistics").optJSONObject(params.get("eventId"));
                return statistics != null ? statistics : new JSONObject();
            case "Push/Register":
            case "LiveAlerts/Subscribe":
                return new JSONObject();
            default:
                return null;
        }
    }

    private static Object need(Object value) throws JSONException {
        return value != null ? value : new BackendServer.Status(500, new JSONObject().put("errorCode", "NoData"));
    }

    /** The answer to a cash-out from the data's offer for its bet. */
    private static JSONObject paidOut(BackendServer server, JSONObject cashOut) throws JSONException {
        JSONObject offer = server.section("earlyPayout").optJSONObject(cashOut.optString("betNumber"));
        if (offer == null || !offer.optBoolean("earlyPayoutPossible")) {
            return new JSONObject().put("status", "failed").put("resultMessage", "EarlyPayoutNotAllowed");
        }
        if (offer.optDouble("earlyPayoutValue") != cashOut.optDouble("earlyPayoutValue")) {
            return new JSONObject().put("status", "failed").put("resultMessage", "EarlyPayoutAmountChanged");
        }
        return new JSONObject().put("status", "succeeded").put("actualPayout", offer.optDouble("earlyPayoutValue"));
    }

    /** The account data without the free bets that a recorded placement used. */
    private static JSONObject withoutUsedFreeBets(BackendServer server, JSONObject account) throws JSONException {
        JSONArray freeBets = account.optJSONArray("freeBets");
        if (freeBets == null) return account;
        List<String> used = new ArrayList<>();
        for (JSONObject bet : placedBets(server)) used.add(bet.optString("freeBetId"));
        JSONArray left = new JSONArray();
        for (int i = 0; i < freeBets.length(); i++) {
            if (!used.contains(freeBets.getJSONObject(i).optString("id"))) left.put(freeBets.get(i));
        }
        return new JSONObject(account.toString()).put("freeBets", left);
    }

    /** The bet numbers of the placement with that index in the record. */
    private static JSONArray placed(BackendServer server, int placement) throws JSONException {
        JSONArray answer = new JSONArray();
        for (JSONObject bet : placedBets(server)) {
            if (bet.getInt("placement") == placement) {
                answer.put(new JSONObject().put("type", "Succeeded").put("betSlipNumber", bet.getString("betslipNumber")));
            }
        }
        return answer;
    }

    /** Every betslip the app placed, oldest first, numbered in that order. */
    private static List<JSONObject> placedBets(BackendServer server) throws JSONException {
        long number = server.section("betting").optLong("firstBetNumber", 1000);
        List<BackendServer.Request> placements = recordedRequests(server, "/V3/Betting/PlaceBet");
        List<JSONObject> bets = new ArrayList<>();
        for (int p = 0; p < placements.size(); p++) {
            JSONArray placed = new JSONArray(placements.get(p).body);
            String placedAt = Instant.ofEpochSecond(placements.get(p).time / 1000).toString();
            for (int i = 0; i < placed.length(); i++) {
                JSONObject bet = new JSONObject(placed.getJSONObject(i).toString());
                String type = bet.optString("type");
                bets.add(bet.put("betslipNumber", String.valueOf(number++)).put("state", "OPEN").put("placement", p)
                        .put("conclusionDate", placedAt)
                        .put("type", "combo".equals(type) ? "MULTI" : type.toUpperCase(Locale.ROOT)));
                JSONArray picks = bet.optJSONArray("bets");
                double totalOdds = 1;
                for (int b = 0; picks != null && b < picks.length(); b++) {
                    totalOdds *= picks.getJSONObject(b).put("state", "OPEN").optDouble("odds");
                }
                if (!"system".equals(type)) bet.put("totalOdds", Math.round(totalOdds * 100) / 100.0);
            }
        }
        return bets;
    }

    /** The data file's bets, then the placed ones, newest first. */
    private static JSONArray allBets(BackendServer server) throws JSONException {
        JSONArray bets = new JSONArray();
        List<JSONObject> placed = placedBets(server);
        for (int i = placed.size() - 1; i >= 0; i--) bets.put(placed.get(i));
        JSONArray given = server.data().optJSONArray("myBets");
        for (int i = 0; given != null && i < given.length(); i++) bets.put(given.get(i));
        return bets;
    }

    private static JSONArray myBets(BackendServer server, String filter, int start, int count) throws JSONException {
        JSONArray bets = allBets(server);
        String state = "ALL".equals(filter) ? null : "CASHOUT".equals(filter) ? "OPEN"
                : "CANCELLED".equals(filter) ? "CANCELED" : filter;
        JSONArray page = new JSONArray();
        int seen = 0;
        for (int i = 0; i < bets.length() && page.length() < count; i++) {
            if (state == null || state.equals(bets.getJSONObject(i).optString("state"))) {
                if (++seen >= start) page.put(bets.get(i));
            }
        }
        return page;
    }

    /** The bodies of the recorded requests to that path, oldest first. */
    private static List<BackendServer.Request> recordedRequests(BackendServer server, String path) {
        List<BackendServer.Request> requests = new ArrayList<>();
        for (BackendServer.Request request : server.requests()) {
            if (request.path.equals(path) && "POST".equals(request.method)) requests.add(request);
        }
        return requests;
    }

    private static List<String> recordedBodies(BackendServer server, String path) {
        List<String> bodies = new ArrayList<>();
        for (BackendServer.Request request : recordedRequests(server, path)) bodies.add(request.body);
        return bodies;
    }



    static String header(BackendServer.Request request, String name) {
        if (request == null) return null;
        for (Map.Entry<String, List<String>> header : request.headers.entrySet()) {
            if (header.getKey().equalsIgnoreCase(name) && !header.getValue().isEmpty()) return header.getValue().get(0);
        }
        return null;
    }

    static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) return params;
        try {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return params;
    }

    /**
     * The data's subscriptions, changed by each recorded LiveAlerts/Subscribe in turn: its params take the place
     * of those of the same league and event, or of the whole league's when it holds a param without an event.
     */
    private static Object liveAlerts(BackendServer server, JSONArray kept) throws JSONException {
        if (kept == null) return need(null);
        for (String body : recordedBodies(server, "/V3/LiveAlerts/Subscribe")) {
            JSONArray batch = new JSONArray(body);
            boolean wholeLeague = false;
            for (int i = 0; i < batch.length(); i++) wholeLeague |= !batch.getJSONObject(i).has("eventId");
            JSONArray next = new JSONArray();
            for (int k = 0; k < kept.length(); k++) {
                JSONObject old = kept.getJSONObject(k);
                boolean replaced = false;
                for (int i = 0; i < batch.length(); i++) {
                    JSONObject param = batch.getJSONObject(i);
                    replaced |= param.optLong("leagueId") == old.optLong("leagueId")
                            && (wholeLeague || param.optLong("eventId", -1) == old.optLong("eventId", -1));
                }
                if (!replaced) next.put(old);
            }
            for (int i = 0; i < batch.length(); i++) next.put(batch.get(i));
            kept = next;
        }
        return kept;
    }
}
