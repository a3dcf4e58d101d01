/*
 * Builds a ScoreboardData by walking a Jackson token stream by hand. getScoreBoard reads the
 * top-level object and passes the participants array to parseParticipants and the score_board
 * object to parseScoreBoard, which hands scores and messages to their own readers. Each reader
 * starts with the parser on its opening token and returns with it on the matching closing token,
 * and expect checks this at both ends. Callers move past a field name with nextToken before
 * delegating, so the nested reader sees its START_OBJECT or START_ARRAY. fillScoreboard is a
 * separate later step that takes the result and the matching Event.
 */
package com.dalmenia.betdroid_lib.search.jackson;

import android.graphics.Color;

import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Message;
import com.dalmenia.betdroid_lib.search.Participant;
import com.dalmenia.betdroid_lib.search.Period;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a scoreboard item of the content API (the same shape in event responses and in the hub's
 * "Scoreboard" updates) from a Jackson token stream:
 * <pre>
 * {"eventid":1,
 *  "participants":[{"name":"A","short_name":"A","shirt_color":"#ff0000"}],
 *  "visible_fields":["score_board.scores.GOALS"],
 *  "score_board":{"type":"SPORT_SPECIFIC","period":1,"period_string":"1st half",
 *     "short_period_string":"1H","time":"12:00","timer_visible":true,"seconds_since_start":720,
 *     "indicator":"1","match_type":0,"surface_type":0,"bookies_message":"","laps_left":"",
 *     "laps_count":"","state_type":"","state_current":"","state_final":"","weather":"",
 *     "red_flag":false,"yellow_flag":false,"safety_car":false,"running_ball":false,
 *     "win_points":{"player1":10,"player2":8},"period_history":[1],
 *     "scores":{"GOALS":[{"period":1,"values":["1","0"]}]},
 *     "messages":[{"type":1,"text":"Goal","time":"12'"}]}}
 * </pre>
 * Values of a period are in participant order. Unknown keys are skipped.
 */
public class ScoreBoardParse {

    /** Parses the object the parser stands on (its START_OBJECT token). */
    public static ScoreboardData getScoreBoard(JsonParser jp) throws IOException {
        // Precondition: the caller has already advanced onto START_OBJECT, otherwise a
        // JsonParseException is thrown before anything is read.
        expect(jp, JsonToken.START_OBJECT);
        ScoreboardData data = new ScoreboardData();
        // Created before the loop so visible_fields and score_board fill the same object whichever
        // order they arrive in.
        Scoreboard scoreboard = new Scoreboard();
        // Stops on the first token that is not a field name, which for a well-formed object is
        // END_OBJECT, as checked below.
        while (jp.nextToken() == JsonToken.FIELD_NAME) {
            String field = jp.getCurrentName();
            // token is the value; every branch must leave the parser on that value's last token so
            // the next nextToken lands on a field name or END_OBJECT.
            JsonToken token = jp.nextToken();
            if ("eventid".equals(field)) {
                // An explicit null and a missing key both leave eventId null.
                data.eventId = token == JsonToken.VALUE_NULL ? null : jp.getLongValue();
            } else if ("participants".equals(field)) {
                // Replaces the default empty list; without this key the list stays empty and
                // fillScoreboard copies nothing.
                data.participantInfo = parseParticipants(jp);
            } else if ("visible_fields".equals(field)) {
                expect(jp, JsonToken.START_ARRAY);
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    // Elements are appended in order; duplicates are kept.
                    scoreboard.getVisibleFields().add(jp.getText());
                }
            } else if ("score_board".equals(field)) {
                parseScoreBoard(jp, scoreboard);
            } else {
                // skipChildren jumps over a whole object or array value; a scalar is already a
                // single token and stays put.
                jp.skipChildren();
            }
        }
        expect(jp, JsonToken.END_OBJECT);
        // Set only after the closing check, and on any exception no data is returned at all.
        data.scoreboard = scoreboard;
        return data;
    }

    /**
     * Links the parsed scoreboard to its event: period values get keyed by the event's participant
     * names, and participants without an info get the scoreboard's info at the same position.
     */
    public static void fillScoreboard(ScoreboardData data, Event event) {
        List<Participant> participants = event.getParticipants();
        // Bounded by both lists: with 3 event participants and 2 parsed infos only the first two
        // positions are considered; a null participant list skips the loop.
        for (int i = 0; participants != null && i < participants.size() && i < data.participantInfo.size(); i++) {
            // An info already present is kept, so a later scoreboard for the same event does not
            // replace it.
            if (participants.get(i).getParticipantInfo() == null) {
                participants.get(i).setParticipantInfo(data.participantInfo.get(i));
            }
        }
        // Runs after the infos are filled in, so the event passed on already carries them.
        data.scoreboard.setEvent(event);
    }

    private static List<ParticipantInfo> parseParticipants(JsonParser jp) throws IOException {
        expect(jp, JsonToken.START_ARRAY);
        List<ParticipantInfo> result = new ArrayList<>();
        // One ParticipantInfo per array object, in array order so positions line up with period
        // values; an empty {} gives (null, null, 0).
        while (jp.nextToken() == JsonToken.START_OBJECT) {
            String name = null, shortName = null;
            int color = 0;
            while (jp.nextToken() == JsonToken.FIELD_NAME) {
                String field = jp.getCurrentName();
                // Moves onto the value so getText or skipChildren acts on it.
                jp.nextToken();
                if ("name".equals(field)) {
                    name = jp.getText();
                } else if ("short_name".equals(field)) {
                    shortName = jp.getText();
                } else if ("shirt_color".equals(field)) {
                    // A bad colour gives 0 instead of failing the whole parse.
                    color = parseColor(jp.getText());
                } else {
                    jp.skipChildren();
                }
            }
            result.add(new ParticipantInfo(name, shortName, color));
        }
        // A non-object element ends the loop early and fails here.
        expect(jp, JsonToken.END_ARRAY);
        return result;
    }

    /** A colour such as "#ff0000"; 0 (no colour) when missing or not a colour. */
    private static int parseColor(String text) {
        try {
            // Color.parseColor throws IllegalArgumentException for text it cannot read; note that
            // "#00000000" also yields 0, so it looks the same as a missing colour.
            return text == null || text.isEmpty() ? 0 : Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    private static void parseScoreBoard(JsonParser jp, Scoreboard sb) throws IOException {
        expect(jp, JsonToken.START_OBJECT);
        while (jp.nextToken() == JsonToken.FIELD_NAME) {
            String field = jp.getCurrentName();
            JsonToken token = jp.nextToken();
            // Null values skip the setter entirely, so the scoreboard keeps its default; this also
            // keeps a null win_points or scores from failing expect.
            if (token == JsonToken.VALUE_NULL) {
                continue;
            }
            switch (field) {
                case "type": sb.setType(Scoreboard.Type.withName(jp.getText())); break;
                // getIntValue needs a numeric token; a quoted "1" throws instead of being
                // converted.
                case "period": sb.setCurrentPeriod(jp.getIntValue()); break;
                case "period_string": sb.setPeriodString(jp.getText()); break;
                case "short_period_string": sb.setShortPeriodString(jp.getText()); break;
                case "time": sb.setTimeString(jp.getText()); break;
                case "timer_visible": sb.setTimerVisible(jp.getBooleanValue()); break;
                case "seconds_since_start": sb.setSecondsSinceStart(jp.getIntValue()); break;
                case "indicator": sb.setServingIndicator(jp.getText()); break;
                case "match_type": sb.setMatchType(jp.getIntValue()); break;
                case "surface_type": sb.setSurfaceType(jp.getIntValue()); break;
                case "bookies_message": sb.setBookiesMessage(jp.getText()); break;
                case "laps_left": sb.setLapsLeft(jp.getText()); break;
                case "laps_count": sb.setLapsCount(jp.getText()); break;
                case "state_type": sb.setStateType(jp.getText()); break;
                case "state_current": sb.setStateCurrent(jp.getText()); break;
                case "state_final": sb.setStateFinal(jp.getText()); break;
                case "weather": sb.setWeather(jp.getText()); break;
                case "red_flag": sb.setRedFlag(jp.getBooleanValue()); break;
                case "yellow_flag": sb.setYellowFlag(jp.getBooleanValue()); break;
                case "safety_car": sb.setSafetyCar(jp.getBooleanValue()); break;
                case "running_ball": sb.setRunningBallAvailable(jp.getBooleanValue()); break;
                // Each player key calls setWinPoint once with its number, e.g.
                // {"player1":10,"player2":8} makes two calls.
                case "win_points":
                    expect(jp, JsonToken.START_OBJECT);
                    while (jp.nextToken() == JsonToken.FIELD_NAME) {
                        String player = jp.getCurrentName();
                        jp.nextToken();
                        sb.setWinPoint(player, jp.getIntValue());
                    }
                    break;
                case "period_history":
                    expect(jp, JsonToken.START_ARRAY);
                    // Appended in order until the array closes.
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        sb.getPeriodHistory().add(jp.getIntValue());
                    }
                    break;
                case "scores": parseScores(jp, sb); break;
                case "messages": parseMessages(jp, sb.getMessages()); break;
                default: jp.skipChildren();
            }
        }
    }

    /**
     * Each key of scores is a context such as "GOALS" whose array holds period objects; setScores
     * is called once per context with all of them.
     */
    private static void parseScores(JsonParser jp, Scoreboard sb) throws IOException {
        expect(jp, JsonToken.START_OBJECT);
        while (jp.nextToken() == JsonToken.FIELD_NAME) {
            String context = jp.getCurrentName();
            jp.nextToken();
            expect(jp, JsonToken.START_ARRAY);
            List<Period> periods = new ArrayList<>();
            while (jp.nextToken() == JsonToken.START_OBJECT) {
                // Stays null when a period object has no "period" key, and Period then gets a null
                // index.
                Integer index = null;
                List<String> values = new ArrayList<>();
                while (jp.nextToken() == JsonToken.FIELD_NAME) {
                    String field = jp.getCurrentName();
                    jp.nextToken();
                    if ("period".equals(field)) {
                        index = jp.getIntValue();
                    } else if ("values".equals(field)) {
                        expect(jp, JsonToken.START_ARRAY);
                        while (jp.nextToken() != JsonToken.END_ARRAY) {
                            values.add(jp.getText());
                        }
                    } else {
                        jp.skipChildren();
                    }
                }
                // {"period":1,"values":["1","0"]} becomes Period(1, ["1","0"]); an object without
                // values gives an empty array.
                periods.add(new Period(index, values.toArray(new String[0])));
            }
            expect(jp, JsonToken.END_ARRAY);
            // A repeated context key calls setScores again with only its own periods.
            sb.setScores(context, periods.toArray(new Period[0]));
        }
    }

    /**
     * Appends to the list passed in, so entries already in it stay ahead of the new ones.
     */
    private static void parseMessages(JsonParser jp, List<Message> messages) throws IOException {
        expect(jp, JsonToken.START_ARRAY);
        while (jp.nextToken() == JsonToken.START_OBJECT) {
            Message message = new Message();
            while (jp.nextToken() == JsonToken.FIELD_NAME) {
                String field = jp.getCurrentName();
                jp.nextToken();
                if ("type".equals(field)) {
                    message.setMessageType(jp.getIntValue());
                } else if ("text".equals(field)) {
                    message.setText(jp.getText());
                } else if ("time".equals(field)) {
                    message.setTimeText(jp.getText());
                } else {
                    jp.skipChildren();
                }
            }
            // Added even when the object had no known fields.
            messages.add(message);
        }
        expect(jp, JsonToken.END_ARRAY);
    }

    /**
     * Only inspects the current token, without advancing; the message names both tokens, e.g.
     * "expected START_ARRAY but found VALUE_NULL".
     */
    static void expect(JsonParser jp, JsonToken token) throws JsonParseException {
        if (jp.getCurrentToken() != token) {
            throw new JsonParseException(jp, "expected " + token + " but found " + jp.getCurrentToken());
        }
    }
}
