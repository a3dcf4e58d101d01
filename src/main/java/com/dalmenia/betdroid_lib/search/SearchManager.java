package com.dalmenia.betdroid_lib.search;

import com.dalmenia.betdroid_lib.content_description.BetSearchContentType;
import com.dalmenia.betdroid_lib.exceptions.HttpConnectionError;
import com.dalmenia.betdroid_lib.pos.MarketTemplate;
import com.dalmenia.betdroid_lib.pos.NotLoggedInException;
import com.dalmenia.betdroid_lib.pos.PosImpl;
import com.dalmenia.betdroid_lib.pos.PosJson;
import com.dalmenia.betdroid_lib.search.jackson.ResponseParserEvents;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.gson.reflect.TypeToken;
import com.turbomanage.httpclient.ParameterMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The content API, on the POS host under /V3/Content/: Events?ids=a,b (the events whose id or
 * livesplit id is asked for, in ResponseParserEvents' shape), Results?ids=a,b (the events of those
 * options, with only their markets), EventVideo?eventId=a (the event with its video fields),
 * Highlights (the lobby's events), Search?q=text&page=1&pageSize=n (a page of the events whose name holds
 * the text), MarketTemplates?sportId=n ([{"id":1,"name":"Result"}]) and Sports ([{"id":4,"name":"Football"}]). A call that can't be had answers null.
 * The A-Z calls (Sports, Regions, Leagues, LeagueEvents) take the list's content type as type=Today etc.: a Today
 * list counts only the events starting today.
 */
public class SearchManager {

    private static final SearchManager INSTANCE = new SearchManager();
    private static final JsonFactory JSON = new JsonFactory();

    public static SearchManager instance() {
        return INSTANCE;
    }

    private final PosImpl mPos = new PosImpl();

    /** The events with these ids (ids as given, duplicates too), or null. */
    public List<Event> getEventsByIds(List<String> eventIds) {
        return events("Events", new ParameterMap().add("ids", join(eventIds)));
    }

    /** The options (results) with these ids that still exist, each in its market and event, or null. */
    public List<Result> getGameResults(List<Long> resultIds) {
        List<Event> events = events("Results", new ParameterMap().add("ids", join(resultIds)));
        if (events == null) {
            return null;
        }
        List<Result> results = new ArrayList<>();
        for (Event event : events) {
            for (Game game : event.getGames()) {
                for (Result result : game.getListResults()) {
                    if (resultIds.contains(result.getId())) {
                        results.add(result);
                    }
                }
            }
        }
        return results;
    }

    /** The event with the data the hub does not push (its video), or null. */
    public Event getBcaUnavailableEventData(String eventGlobalId) {
        List<Event> events = events("EventVideo", new ParameterMap().add("eventId", eventGlobalId));
        return events == null || events.isEmpty() ? null : events.get(0);
    }

    /** The sport's name, or null when the content API does not know it or can't be had. */
    public String getSportNameBySportId(long sportId) {
        try (JsonParser jp = JSON.createParser(mPos.get("Content", "Sports", null, false))) {
            if (jp.nextToken() != JsonToken.START_ARRAY) {
                return null;
            }
            while (jp.nextToken() == JsonToken.START_OBJECT) {
                long id = -1;
                String name = null;
                while (jp.nextToken() == JsonToken.FIELD_NAME) {
                    String field = jp.getCurrentName();
                    jp.nextToken();
                    if ("id".equals(field)) {
                        id = jp.getLongValue();
                    } else if ("name".equals(field)) {
                        name = jp.getText();
                    } else {
                        jp.skipChildren();
                    }
                }
                if (id == sportId) {
                    return name;
                }
            }
            return null;
        } catch (IOException | NotLoggedInException | HttpConnectionError e) {
            return null;
        }
    }

    /** The lobby's highlighted events with their markets, or null. */
    public List<Event> getHighlightEvents() {
        return events("Highlights", null);
    }

    /** One page (from 1) of the events whose name holds the text, or null. */
    public List<Event> searchEvents(String text, int page, int pageSize) {
        return events("Search", new ParameterMap().add("q", text).add("page", String.valueOf(page))
                .add("pageSize", String.valueOf(pageSize)));
    }

    /** The market templates offered for a sport, or null. */
    public List<MarketTemplate> getMarketTemplates(int sportId) {
        try {
            return PosJson.parse(mPos.get("Content", "MarketTemplates", new ParameterMap().add("sportId", String.valueOf(sportId)), false),
                    new TypeToken<List<MarketTemplate>>() { }.getType());
        } catch (RuntimeException | NotLoggedInException | HttpConnectionError e) {
            return null;
        }
    }

    private List<Event> events(String endpoint, ParameterMap params) {
        try (JsonParser jp = JSON.createParser(mPos.get("Content", endpoint, params, false))) {
            return ResponseParserEvents.parseEvents(jp);
        } catch (IOException | NotLoggedInException | HttpConnectionError e) {
            return null;
        }
    }

    private static String join(List<?> ids) {
        StringBuilder sb = new StringBuilder();
        for (Object id : ids) {
            if (sb.length() > 0) sb.append(',');
            sb.append(id);
        }
        return sb.toString();
    }

    /** The live events, each with only the markets of these templates (all markets when none given), or null. */
    public List<Event> getLiveEvents(int[] marketTemplateIds) {
        StringBuilder templates = new StringBuilder();
        for (int i = 0; marketTemplateIds != null && i < marketTemplateIds.length; i++) {
            templates.append(i > 0 ? "," : "").append(marketTemplateIds[i]);
        }
        return events("Live", new ParameterMap().add("templates", templates.toString()));
    }

    /** The sports of the A-Z list of this content type (may be null), or null. */
    public List<Sport> getSports(BetSearchContentType contentType) {
        JSONArray array = array("Sports", ofType(new ParameterMap(), contentType));
        if (array == null) {
            return null;
        }
        List<Sport> sports = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            sports.add(new Sport(o.optLong("id"), o.optString("name"), o.optInt("count")));
        }
        return sports;
    }

    /** The regions of a sport with their event counts (Regions?sportId=n: [{"id","name","top","count"}]), or null. */
    public List<Region> getRegions(long sportId, BetSearchContentType contentType) {
        JSONArray array = array("Regions", ofType(new ParameterMap().add("sportId", String.valueOf(sportId)), contentType));
        if (array == null) {
            return null;
        }
        List<Region> regions = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            Region region = new Region(o.optLong("id"), o.optString("name"), o.optBoolean("top"));
            region.setSportId(sportId);
            region.setNumberOfEvents(o.optInt("count"));
            regions.add(region);
        }
        return regions;
    }

    /**
     * The leagues of a sport, of one region when regionId isn't -1 (Leagues?sportId=n&regionId=m:
     * [{"id","group_id","name","region_id","region_name","count","playable"}]), or null.
     */
    public List<League> getLeagues(long sportId, long regionId, BetSearchContentType contentType) {
        ParameterMap params = new ParameterMap().add("sportId", String.valueOf(sportId));
        if (regionId != -1) {
            params.add("regionId", String.valueOf(regionId));
        }
        JSONArray array = array("Leagues", ofType(params, contentType));
        if (array == null) {
            return null;
        }
        List<League> leagues = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            League league = new League();
            league.setId(o.optLong("id"));
            league.setGroupId(o.optLong("group_id"));
            league.setName(o.optString("name"));
            league.setSportId(sportId);
            league.setRegionId(o.optLong("region_id"));
            league.setRegionName(o.optString("region_name"));
            league.setNumberOfEvents(o.optInt("count"));
            league.setPlayableCount(o.optInt("playable"));
            leagues.add(league);
        }
        return leagues;
    }

    private JSONArray array(String endpoint, ParameterMap params) {
        try {
            String json = mPos.get("Content", endpoint, params, false);
            return json == null ? null : new JSONArray(json);
        } catch (JSONException | NotLoggedInException | HttpConnectionError e) {
            return null;
        }
    }

    /** The events of the league with this id, or null. */
    public List<Event> getLeagueEvents(long leagueId) {
        return getLeagueEvents(leagueId, null);
    }

    /** The events of the league with this id in a list of this content type (may be null), or null. */
    public List<Event> getLeagueEvents(long leagueId, BetSearchContentType contentType) {
        return events("LeagueEvents", ofType(new ParameterMap().add("leagueId", String.valueOf(leagueId)), contentType));
    }

    private static ParameterMap ofType(ParameterMap params, BetSearchContentType contentType) {
        return contentType == null ? params : params.add("type", contentType.name());
    }
}
