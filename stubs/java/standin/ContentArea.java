/*
 * Part of the backend stand-in (see BackendServer): the content API, under "Content/". It answers from the
 * data file's "content" section: "sports" ([{"id":4,"name":"Football"}]) and "events" (the app's event
 * shape, see ResponseParserEvents: "eventids" first the event's id, then its livesplit ids).
 *
 * Sports: the sports, each with the count of its events; Events?ids=a,b: the events with one of those ids (main or livesplit);
 * Results?ids=a,b: the events holding one of those options, each with only the markets that hold them;
 * EventVideo?eventId=a: that event (a list of one, or empty); Highlights: the events marked "highlight":true;
 * Search?q=text&page=1&pageSize=n: that page of the events whose name holds the text (any case);
 * MarketTemplates?sportId=n: the section "marketTemplates" for that sport id; Live?templates=1,2: the events of
 * "type":"live", each with only the markets of those template ids (all markets when none are given);
 * LeagueEvents?leagueId=n: the events of that league.
 * Regions?sportId=n: the sport's regions (the events' "location"), each with its event count; Leagues?sportId=n&regionId=m:
 * the leagues of the sport (of that region, when given) with region, event and playable counts.
 * type=Today (Sports, Regions, Leagues, LeagueEvents): only the events that start today, and Sports then gives the
 * sports of those events with their counts. The data is one day's snapshot, so "today" is the day its first event
 * starts ("details"."starts_at", UTC), whenever it runs.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ContentArea implements BackendServer.Area {
    static final String PATH = "Content/";

    @Override
    public Object answer(BackendServer server, String method, String path, String query, String body) throws JSONException {
        JSONObject content = server.section("content");
        JSONArray events = content.optJSONArray("events");
        if (events == null) events = new JSONArray();
        boolean today = "Today".equals(PosArea.params(query).get("type"));
        if (today) {
            JSONArray ofToday = new JSONArray();
            String day = events.length() == 0 ? "" : startDay(events.getJSONObject(0));
            for (int i = 0; i < events.length(); i++) {
                if (startDay(events.getJSONObject(i)).equals(day)) ofToday.put(events.get(i));
            }
            events = ofToday;
        }
        String ids = PosArea.params(query).get(path.equals("EventVideo") ? "eventId" : "ids");
        List<String> wanted = Arrays.asList(ids == null ? new String[0] : ids.split(","));
        JSONArray answer = new JSONArray();
        switch (path) {
            case "Events":
            case "EventVideo":
                for (int i = 0; i < events.length(); i++) {
                    JSONArray eventIds = events.getJSONObject(i).getJSONArray("eventids");
                    for (int j = 0; j < eventIds.length(); j++) {
                        if (wanted.contains(String.valueOf(eventIds.getJSONObject(j).getLong("id")))) {
                            answer.put(events.get(i));
                            break;
                        }
                    }
                }
                return answer;
            case "Results":
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = new JSONObject(events.getJSONObject(i).toString());
                    JSONArray markets = event.optJSONArray("markets");
                    JSONArray holding = new JSONArray();
                    for (int m = 0; markets != null && m < markets.length(); m++) {
                        JSONArray options = markets.getJSONObject(m).getJSONArray("options");
                        for (int o = 0; o < options.length(); o++) {
                            if (wanted.contains(String.valueOf(options.getJSONObject(o).getLong("id")))) {
                                holding.put(markets.get(m));
                                break;
                            }
                        }
                    }
                    if (holding.length() > 0) answer.put(event.put("markets", holding));
                }
                return answer;
            case "Live": {
                List<String> templates = Arrays.asList(PosArea.params(query).getOrDefault("templates", "").split(","));
                for (int i = 0; i < events.length(); i++) {
                    if (!"live".equals(events.getJSONObject(i).optString("type"))) continue;
                    JSONObject event = new JSONObject(events.getJSONObject(i).toString());
                    JSONArray markets = event.optJSONArray("markets");
                    JSONArray ofTemplates = new JSONArray();
                    for (int m = 0; markets != null && m < markets.length(); m++) {
                        if (templates.contains(String.valueOf(markets.getJSONObject(m).optLong("market_template_id")))) {
                            ofTemplates.put(markets.get(m));
                        }
                    }
                    answer.put(templates.contains("") ? event : event.put("markets", ofTemplates));
                }
                return answer;
            }
            case "Highlights":
                for (int i = 0; i < events.length(); i++) {
                    if (events.getJSONObject(i).optBoolean("highlight")) answer.put(events.get(i));
                }
                return answer;
            case "Search": {
                Map<String, String> params = PosArea.params(query);
                String text = params.get("q") == null ? "" : params.get("q").toLowerCase();
                int page = Integer.parseInt(params.get("page")), size = Integer.parseInt(params.get("pageSize"));
                JSONArray found = new JSONArray();
                for (int i = 0; i < events.length(); i++) {
                    if (events.getJSONObject(i).getJSONObject("details").getString("name").toLowerCase().contains(text)) {
                        found.put(events.get(i));
                    }
                }
                for (int i = (page - 1) * size; i < Math.min(found.length(), page * size); i++) answer.put(found.get(i));
                return answer;
            }
            case "MarketTemplates": {
                JSONObject templates = content.optJSONObject("marketTemplates");
                String sportId = PosArea.params(query).get("sportId");
                return templates != null && templates.has(sportId) ? templates.getJSONArray(sportId) : answer;
            }
            case "LeagueEvents":
                for (int i = 0; i < events.length(); i++) {
                    JSONObject league = events.getJSONObject(i).getJSONObject("details").optJSONObject("league");
                    if (league != null && String.valueOf(league.optLong("id")).equals(PosArea.params(query).get("leagueId"))) {
                        answer.put(events.get(i));
                    }
                }
                return answer;
            case "Sports":
                // the data's sports (today: those of today's events), each counted from its events, as the regions are
            case "Regions":
            case "Leagues": {
                boolean sports = path.equals("Sports");
                Map<String, String> params = PosArea.params(query);
                Map<Long, JSONObject> groups = new LinkedHashMap<>();
                JSONArray allSports = content.optJSONArray("sports");
                for (int i = 0; sports && !today && allSports != null && i < allSports.length(); i++) {
                    groups.put(allSports.getJSONObject(i).getLong("id"), new JSONObject(allSports.getJSONObject(i).toString()));
                }
                for (int i = 0; i < events.length(); i++) {
                    JSONObject details = events.getJSONObject(i).getJSONObject("details");
                    JSONObject league = details.getJSONObject("league"), location = details.getJSONObject("location");
                    if (!sports && !String.valueOf(details.getJSONObject("sports").getLong("id")).equals(params.get("sportId"))
                            || params.containsKey("regionId") && !String.valueOf(location.getLong("id")).equals(params.get("regionId"))) {
                        continue;
                    }
                    JSONObject of = sports ? details.getJSONObject("sports") : path.equals("Regions") ? location : league;
                    JSONObject group = groups.get(of.getLong("id"));
                    if (group == null) {
                        group = new JSONObject().put("id", of.getLong("id")).put("name", of.getString("name"));
                        if (path.equals("Leagues")) {
                            group.put("group_id", league.optLong("group_id")).put("region_id", location.getLong("id"))
                                    .put("region_name", location.getString("name"));
                        }
                        groups.put(of.getLong("id"), group);
                    }
                    group.put("count", group.optInt("count") + 1);
                    if (!details.optBoolean("finished")) group.put("playable", group.optInt("playable") + 1);
                }
                for (JSONObject group : groups.values()) answer.put(group);
                return answer;
            }
            default:
                return null;
        }
    }

    private static String startDay(JSONObject event) throws JSONException {
        String startsAt = event.getJSONObject("details").optString("starts_at");
        return startsAt.length() < 10 ? "" : startsAt.substring(0, 10);
    }
}
