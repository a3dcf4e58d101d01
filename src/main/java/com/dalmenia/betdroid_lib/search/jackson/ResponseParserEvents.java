/*
 * Turns the content API's JSON into Event objects by walking Jackson tokens one by one.
 * parseEvents loops over the array and hands each object to parseEvent, which acts on each key:
 * ids, details, market groups, markets with their options, and the scoreboard, which
 * ScoreBoardParse reads. Market groups, markets and the scoreboard are held back and attached only
 * after the event's closing brace, once the details' participants and main market id are known,
 * whatever order the keys came in. Each reader starts on an object's opening token and returns
 * with the parser on its closing token, so the caller's loop goes on from there.
 */
package com.dalmenia.betdroid_lib.search.jackson;

import android.text.format.Time;

import com.dalmenia.betdroid_lib.BwinConstants;
import com.dalmenia.betdroid_lib.search.ComboRestriction;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Game;
import com.dalmenia.betdroid_lib.search.GameGroup;
import com.dalmenia.betdroid_lib.search.Participant;
import com.dalmenia.betdroid_lib.search.Result;
import com.dalmenia.betdroid_lib.search.Sport;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static com.dalmenia.betdroid_lib.search.jackson.ScoreBoardParse.expect;

/**
 * Reads events of the content API from a Jackson token stream. An event has the hub's "Event"
 * item shape, with the event's market groups, markets (each with its options) and scoreboard in
 * the hub's "MarketGroups", "Market", "Option" and "Scoreboard" item shapes:
 * <pre>
 * {"eventids":[{"id":1,"vendor":"main"},{"id":2,"vendor":"livesplit"}], "type":"live",
 *  "details":{"starts_at":"2026-12-17T18:00:00Z","games_count":2,"group_id":7,"name":"A - B",
 *     "short_name":"A-B","league":{"id":3,"group_id":4,"name":"L"},"sports":{"id":1,"name":"Football"},
 *     "location":{"id":5,"name":"R"},"participants":[{"name":"A","short_name":"A"}],
 *     "main_event_id":1,"main_market_id":0,"started":true,"finished":false,
 *     "video":{"id":"v1","provider":"p","published":"1"},
 *     "statistics":{"live":true,"match":true,"league":true,"cards_and_more":true}},
 *  "mglist":[{"id":0,"name":"All","count":2,"sort_id":0}],
 *  "markets":[{"id":10,"name":"Result","online":true,"market_template_id":1,"market_group_id":0,
 *     "market_groups":[{"id":0,"sub_group_id":0,"name":"All","sort_id":0}],"23way":false,
 *     "winning":true,"extended_offer":false,"combo_prevention":{"minimum_combo":1,"restriction":0},
 *     "options":[{"id":100,"marketid":10,"name":"{0}","short_name":"1","name_1x2":"1",
 *        "signature":"s","odds":1.5,"usodds":"-200","frodds":"1/2","online":true}]}],
 *  "scoreboard":{...ScoreBoardParse...}}
 * </pre>
 * The first id of "eventids" is the event's, the others are its livesplit ids. An option whose
 * "marketid" differs from its market's id belongs to that real market (a virtual market).
 * Unknown keys are skipped; malformed input throws.
 */
public class ResponseParserEvents {

    /** Parses the array the parser stands on, or the next token's array when it stands on none. */
    public static List<Event> parseEvents(JsonParser jp) throws IOException {
        // A freshly created parser has no current token yet; advancing once puts it on the first
        // token, while a parser already inside a larger document is left where it stands.
        if (jp.getCurrentToken() == null) {
            jp.nextToken();
        }
        // An empty array "[]" gives an empty list; the loop below stops at the first token that is
        // not an object's start.
        expect(jp, JsonToken.START_ARRAY);
        List<Event> events = new ArrayList<>();
        while (jp.nextToken() == JsonToken.START_OBJECT) {
            events.add(parseEvent(jp));
        }
        // Reached only on a token that does not start an object; anything but the closing bracket,
        // such as a bare number in the array, fails here.
        expect(jp, JsonToken.END_ARRAY);
        return events;
    }

    /** Parses the event object the parser stands on. */
    public static Event parseEvent(JsonParser jp) throws IOException {
        // Same start-up step as parseEvents, so an event can be read from a fresh parser as well
        // as from inside the array.
        if (jp.getCurrentToken() == null) {
            jp.nextToken();
        }
        expect(jp, JsonToken.START_OBJECT);
        Event event = new Event();
        // Groups and markets wait in these lists until the object is closed, because the main
        // market id and participants they depend on may come later in the object.
        List<GameGroup> groups = new ArrayList<>();
        ScoreboardData scoreboard = null;
        int marketsStart = -1;
        List<Game> games = new ArrayList<>();
        while (jp.nextToken() == JsonToken.FIELD_NAME) {
            String field = jp.getCurrentName();
            JsonToken token = jp.nextToken();
            // A JSON null is a single token with no children, so moving on leaves the event's
            // default for that key.
            if (token == JsonToken.VALUE_NULL) {
                continue;
            }
            switch (field) {
                // The first object's id becomes the event id and every later one a livesplit id:
                // [{"id":1},{"id":2},{"id":3}] gives id 1 and livesplit ids 2 and 3. An object
                // without "id" yields null, which leaves the event id unset for the next object to
                // fill.
                case "eventids":
                    expect(jp, JsonToken.START_ARRAY);
                    while (jp.nextToken() == JsonToken.START_OBJECT) {
                        Long id = longField(jp, "id");
                        if (event.getId() == null) {
                            event.setId(id);
                        } else {
                            event.getLivesplitIds().add(id);
                        }
                    }
                    expect(jp, JsonToken.END_ARRAY);
                    break;
                // Any type other than "live", in any letter case, marks the event not live.
                case "type": event.setLive("live".equalsIgnoreCase(jp.getText())); break;
                case "details": parseDetails(jp, event); break;
                case "mglist":
                    expect(jp, JsonToken.START_ARRAY);
                    while (jp.nextToken() == JsonToken.START_OBJECT) {
                        groups.add(parseGameGroup(jp));
                    }
                    expect(jp, JsonToken.END_ARRAY);
                    break;
                case "markets":
                    expect(jp, JsonToken.START_ARRAY);
                    while (jp.nextToken() == JsonToken.START_OBJECT) {
                        games.add(parseGame(jp, event));
                    }
                    expect(jp, JsonToken.END_ARRAY);
                    break;
                case "scoreboard": scoreboard = ScoreBoardParse.getScoreBoard(jp); break;
                // Unknown values are skipped whole, nested objects and arrays included.
                default: jp.skipChildren();
            }
        }
        // The key loop ends only on a token that is not a key, which must be this object's closing
        // brace.
        expect(jp, JsonToken.END_OBJECT);
        // An event object with no usable id is rejected, so every returned event has one.
        if (event.getId() == null) {
            throw new JsonParseException(jp, "event without id");
        }
        for (GameGroup g : groups) {
            // A group is the main group when its id equals the main market id from the details;
            // with main_market_id 0, the "All" group of id 0 is the one marked.
            g.setIsMainGroup(g.getGroupID().equals(event.getMainMarketId()));
            event.addGameGroup(g);
        }
        for (Game g : games) {
            // Done here rather than in parseGame, since the participants may come after "markets"
            // in the object.
            substituteParticipants(g, event);
            event.addGame(g);
        }
        // The scoreboard is completed against the event only now, once the event's details and
        // participants have all been read.
        if (scoreboard != null) {
            ScoreBoardParse.fillScoreboard(scoreboard, event);
            event.setScoreboard(scoreboard.scoreboard);
        }
        return event;
    }

    /** Replaces "{0}" and "{1}" in a result name with the first and second participant. */
    public static String substituteParticipants(String text, String participant1, String participant2) {
        // Null text stays null, and a null participant name becomes empty: with participants A and
        // B, "{0} or {1}" gives "A or B", and with a null first participant "{0} to win" gives "
        // to win".
        if (text == null) {
            return null;
        }
        return text.replace("{0}", participant1 != null ? participant1 : "")
                .replace("{1}", participant2 != null ? participant2 : "");
    }

    private static void substituteParticipants(Game game, Event event) {
        List<Participant> p = event.getParticipants();
        // With fewer than two participants the placeholders stay as they are in every option name.
        if (p.size() < 2) {
            return;
        }
        for (int i = 0; i < game.getListResults().size(); i++) {
            Result r = game.getListResults().get(i);
            Result.Info info = r.getInfo();
            // A new Info is built that copies id, market id, online flag, 1X2 name, signature and
            // the three odds texts, with only the full and short names substituted.
            r.setInfo(new Result.InfoBuilder().id(info.id).gameId(info.gameId).online(info.online)
                    .name(substituteParticipants(info.name, p.get(0).getName(), p.get(1).getName()))
                    .shortName(substituteParticipants(info.shortName, p.get(0).getName(), p.get(1).getName()))
                    .name1X2(info.name1X2).signature(info.signature)
                    .euOdds(info.euOdds).usOdds(info.usOdds).ukOdds(info.ukOdds).build());
        }
    }

    private static void parseDetails(JsonParser jp, Event event) throws IOException {
        expect(jp, JsonToken.START_OBJECT);
        while (jp.nextToken() == JsonToken.FIELD_NAME) {
            String field = jp.getCurrentName();
            JsonToken token = jp.nextToken();
            if (token == JsonToken.VALUE_NULL) {
                continue;
            }
            switch (field) {
                case "starts_at":
                    // starts_at is read as an RFC 3339 timestamp into a Time kept in UTC.
                    Time time = new Time(Time.TIMEZONE_UTC);
                    try {
                        time.parse3339(jp.getText());
                    } catch (RuntimeException e) {
                        throw new JsonParseException(jp, "bad starts_at " + jp.getText());
                    }
                    event.setStartTime(time);
                    break;
                case "games_count": event.setMarketsCount(jp.getIntValue()); break;
                case "group_id": event.setEventGroupId(jp.getLongValue()); break;
                case "name": event.setName(jp.getText()); break;
                case "short_name": event.setEventShortName(jp.getText()); break;
                case "main_event_id": event.setMainEventId(jp.getLongValue()); break;
                case "main_market_id": event.setMainMarketId(jp.getLongValue()); break;
                case "started": event.setStarted(jp.getBooleanValue()); break;
                case "finished": event.setFinished(jp.getBooleanValue()); break;
                case "league":
                    // These nested objects are read without an expect: their loop ends on the
                    // closing brace, which is the token the outer loop needs to stand on.
                    while (jp.nextToken() == JsonToken.FIELD_NAME) {
                        String f = jp.getCurrentName();
                        jp.nextToken();
                        if ("id".equals(f)) event.setLeagueId(jp.getLongValue());
                        else if ("group_id".equals(f)) event.setLeagueGroupId(jp.getLongValue());
                        else if ("name".equals(f)) event.setLeagueName(jp.getText());
                        else jp.skipChildren();
                    }
                    break;
                case "sports":
                    while (jp.nextToken() == JsonToken.FIELD_NAME) {
                        String f = jp.getCurrentName();
                        jp.nextToken();
                        if ("id".equals(f)) event.setSportId(jp.getLongValue());
                        else if ("name".equals(f)) event.setSportName(jp.getText());
                        else jp.skipChildren();
                    }
                    // The Sport is built after the loop from the event's stored id and name, so a
                    // sports object lacking one of them keeps whatever the event already held.
                    event.setSport(new Sport(event.getSportId(), event.getSportName()));
                    break;
                case "location":
                    while (jp.nextToken() == JsonToken.FIELD_NAME) {
                        String f = jp.getCurrentName();
                        jp.nextToken();
                        if ("id".equals(f)) event.setReagionId(jp.getLongValue());
                        else if ("name".equals(f)) event.setRegionName(jp.getText());
                        else jp.skipChildren();
                    }
                    break;
                // Each participant object keeps only name and short_name, either left null when
                // missing; the list replaces any earlier participants of the event.
                case "participants":
                    expect(jp, JsonToken.START_ARRAY);
                    List<Participant> participants = new ArrayList<>();
                    while (jp.nextToken() == JsonToken.START_OBJECT) {
                        String name = null, shortName = null;
                        while (jp.nextToken() == JsonToken.FIELD_NAME) {
                            String f = jp.getCurrentName();
                            jp.nextToken();
                            if ("name".equals(f)) name = jp.getText();
                            else if ("short_name".equals(f)) shortName = jp.getText();
                            else jp.skipChildren();
                        }
                        participants.add(new Participant(name, shortName));
                    }
                    expect(jp, JsonToken.END_ARRAY);
                    event.setParticipants(participants);
                    break;
                case "video":
                    while (jp.nextToken() == JsonToken.FIELD_NAME) {
                        String f = jp.getCurrentName();
                        jp.nextToken();
                        if ("id".equals(f)) event.setVideoId(jp.getText());
                        else if ("provider".equals(f)) event.setVideoProvider(jp.getText());
                        else if ("published".equals(f)) event.setVideoPublished(jp.getText());
                        else jp.skipChildren();
                    }
                    break;
                case "statistics":
                    while (jp.nextToken() == JsonToken.FIELD_NAME) {
                        String f = jp.getCurrentName();
                        jp.nextToken();
                        if ("live".equals(f)) event.setLiveStatisticAvailable(jp.getBooleanValue());
                        else if ("match".equals(f)) event.setMatchStatisticAvailable(jp.getBooleanValue());
                        else if ("league".equals(f)) event.setLeagueStatisticAvailable(jp.getBooleanValue());
                        else if ("cards_and_more".equals(f)) event.setCardsAndMoreAvailable(jp.getBooleanValue());
                        else jp.skipChildren();
                    }
                    break;
                default: jp.skipChildren();
            }
        }
        expect(jp, JsonToken.END_OBJECT);
    }

    /**
     * Entered on the group object's opening brace. A missing id falls back to
     * BwinConstants.MG_ALL_ID, a missing count stays null and a missing sort id is 0.
     */
    private static GameGroup parseGameGroup(JsonParser jp) throws IOException {
        Long id = null;
        String name = null;
        Integer count = null;
        long sortId = 0;
        while (jp.nextToken() == JsonToken.FIELD_NAME) {
            String f = jp.getCurrentName();
            jp.nextToken();
            if ("id".equals(f)) id = jp.getLongValue();
            else if ("name".equals(f)) name = jp.getText();
            else if ("count".equals(f)) count = jp.getIntValue();
            else if ("sort_id".equals(f)) sortId = jp.getLongValue();
            else jp.skipChildren();
        }
        expect(jp, JsonToken.END_OBJECT);
        GameGroup group = new GameGroup(name, id != null ? id : BwinConstants.MG_ALL_ID);
        group.setGameGroupCount(count);
        group.setSortId(sortId);
        return group;
    }

    /**
     * Entered on the market object's opening brace; fields are set on the Game as they arrive, so
     * their order in the object matters for the options read below.
     */
    private static Game parseGame(JsonParser jp, Event event) throws IOException {
        Game game = new Game(event);
        List<Game.MarketGroupOwner> owners = new ArrayList<>();
        while (jp.nextToken() == JsonToken.FIELD_NAME) {
            String f = jp.getCurrentName();
            JsonToken token = jp.nextToken();
            if (token == JsonToken.VALUE_NULL) {
                continue;
            }
            switch (f) {
                case "id": game.setId(jp.getLongValue()); break;
                case "name": game.setName(jp.getText()); break;
                case "online": game.setOnline(jp.getBooleanValue()); break;
                case "eventid": game.setOriginalEventId(jp.getLongValue()); break;
                case "extended_offer": game.setExtendedOffer(jp.getBooleanValue()); break;
                case "23way": game.set23Way(jp.getBooleanValue()); break;
                case "winning": game.setWinning(jp.getBooleanValue()); break;
                case "market_template_id": game.setMarketTemplateId(jp.getIntValue()); break;
                case "market_group_id": game.setMarketGroupID(jp.getLongValue()); break;
                case "market_group_name": game.setMarketGroupName(jp.getText()); break;
                case "market_groups":
                    expect(jp, JsonToken.START_ARRAY);
                    while (jp.nextToken() == JsonToken.START_OBJECT) {
                        // Each listed group becomes an owner with missing numbers as 0; the fourth
                        // argument is always 0L here.
                        long id = 0, subGroupId = 0, sortId = 0;
                        String name = null;
                        while (jp.nextToken() == JsonToken.FIELD_NAME) {
                            String g = jp.getCurrentName();
                            jp.nextToken();
                            if ("id".equals(g)) id = jp.getLongValue();
                            else if ("sub_group_id".equals(g)) subGroupId = jp.getLongValue();
                            else if ("name".equals(g)) name = jp.getText();
                            else if ("sort_id".equals(g)) sortId = jp.getLongValue();
                            else jp.skipChildren();
                        }
                        owners.add(new Game.MarketGroupOwner(id, name, sortId, 0L, subGroupId));
                    }
                    expect(jp, JsonToken.END_ARRAY);
                    break;
                case "combo_prevention":
                    // Missing minimum_combo or restriction keys are passed on as null rather than
                    // a default.
                    Integer minimumCombo = null, restriction = null;
                    while (jp.nextToken() == JsonToken.FIELD_NAME) {
                        String g = jp.getCurrentName();
                        jp.nextToken();
                        if ("minimum_combo".equals(g)) minimumCombo = jp.getIntValue();
                        else if ("restriction".equals(g)) restriction = jp.getIntValue();
                        else jp.skipChildren();
                    }
                    game.setComboRestriction(new ComboRestriction(minimumCombo, restriction));
                    break;
                case "options":
                    expect(jp, JsonToken.START_ARRAY);
                    while (jp.nextToken() == JsonToken.START_OBJECT) {
                        // Each option is read against the Game as it stands now, so its default
                        // market id is the market's "id" only if that key came before "options".
                        game.addResult(new Result(parseOption(jp, game), game));
                    }
                    expect(jp, JsonToken.END_ARRAY);
                    break;
                default: jp.skipChildren();
            }
        }
        expect(jp, JsonToken.END_OBJECT);
        game.setMarketGroups(owners);
        return game;
    }

    private static Result.Info parseOption(JsonParser jp, Game game) throws IOException {
        // Starts with the owning market's id; a later "marketid" key overrides it, which is how an
        // option of a virtual market points at its real market.
        Result.InfoBuilder b = new Result.InfoBuilder().gameId(game.getId());
        while (jp.nextToken() == JsonToken.FIELD_NAME) {
            String f = jp.getCurrentName();
            JsonToken token = jp.nextToken();
            if (token == JsonToken.VALUE_NULL) {
                continue;
            }
            switch (f) {
                case "id": b.id(jp.getLongValue()); break;
                case "marketid": b.gameId(jp.getLongValue()); break;
                case "online": b.online(jp.getBooleanValue()); break;
                case "name": b.name(jp.getText()); break;
                case "short_name": b.shortName(jp.getText()); break;
                case "name_1x2": b.name1X2(jp.getText()); break;
                case "signature": b.signature(jp.getText()); break;
                // Decimal odds are kept as text via Double.toString: 1.5 gives "1.5", and a whole
                // number 2 gives "2.0".
                case "odds": b.euOdds(Double.toString(jp.getDoubleValue())); break;
                case "usodds": b.usOdds(jp.getText()); break;
                case "frodds": b.ukOdds(jp.getText()); break;
                default: jp.skipChildren();
            }
        }
        expect(jp, JsonToken.END_OBJECT);
        return b.build();
    }

    /**
     * Reads every field of the object it stands on, skips the others and keeps the last match;
     * null when the name never appears.
     */
    private static Long longField(JsonParser jp, String name) throws IOException {
        Long value = null;
        while (jp.nextToken() == JsonToken.FIELD_NAME) {
            String f = jp.getCurrentName();
            jp.nextToken();
            if (name.equals(f)) value = jp.getLongValue();
            else jp.skipChildren();
        }
        expect(jp, JsonToken.END_OBJECT);
        return value;
    }
}
