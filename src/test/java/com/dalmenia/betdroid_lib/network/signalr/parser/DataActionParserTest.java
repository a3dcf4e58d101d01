/*
 * The tests feed update arrays straight to DataActionParser.parse through a subclass that records
 * one string per action it hands on. Each string holds the action, the initial flag, the content
 * type and the Item's Id. The checks cover how names map to enums, which items are skipped, and
 * what happens when Initial or the Updates array is missing.
 */
package com.dalmenia.betdroid_lib.network.signalr.parser;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class DataActionParserTest {

    /**
     * Only onParseAction does any work here; the lifecycle methods and the result are left empty
     * because the tests call parse directly and read the actions list.
     */
    private static class RecordingParser extends DataActionParser<String> {
        final List<String> actions = new ArrayList<>();

        @Override
        protected void onParseAction(DataAction dataAction, boolean initialContent, ContentType contentType, JsonObject content) {
            // content.get("Id") prints the JsonElement, so {"Id":7} is recorded as 7.
            actions.add(dataAction + "/" + initialContent + "/" + contentType + "/" + content.get("Id"));
        }

        @Override
        public void beforeParsing() {
        }

        @Override
        public void afterParsing() {
        }

        @Override
        public String getResult() {
            return null;
        }
    }

    @Test
    public void updatesAreHandedOnInOrderAndMalformedItemsAreRejected() {
        RecordingParser parser = new RecordingParser();
        parser.parse(JsonParser.parseString("{\"Updates\":["
                + "{\"Action\":\"Update\",\"Type\":\"Option\",\"Initial\":false,\"Item\":{\"Id\":7}},"
                + "{\"Action\":\"UpdateOnJoin\",\"Type\":\"Scoreboard\",\"Initial\":true,\"Item\":{\"Id\":8}},"
                + "{\"Action\":\"Add\",\"Type\":\"MarketGroups\",\"Initial\":false,\"Item\":[1,2]},"
                + "{\"Action\":\"remove\",\"Type\":\"Market\",\"Initial\":false,\"Item\":{\"Id\":9}},"
                + "\"not an object\"]}").getAsJsonObject());
        // Of the five entries, only three are recorded: the one whose Item is an array and the
        // bare string are skipped, and the entries after them are still handled.
        assertEquals(3, parser.actions.size());
        // Type Option maps to RESULT, Scoreboard to SCOREBOARD and Market to GAME.
        assertEquals("UPDATE/false/RESULT/7", parser.actions.get(0));
        assertEquals("UPDATE_ON_JOIN/true/SCOREBOARD/8", parser.actions.get(1));
        // names match exactly: "remove" is no known action
        assertEquals("UNKNOWN/false/GAME/9", parser.actions.get(2));
    }

    @Test
    public void anUpdateWithoutInitialIsNotInitialAndTheNextStillComes() {
        RecordingParser parser = new RecordingParser();
        parser.parse(JsonParser.parseString("{\"Updates\":[{\"Action\":\"Update\",\"Type\":\"Option\",\"Item\":{\"Id\":7}},"
                + "{\"Action\":\"Update\",\"Type\":\"Option\",\"Initial\":false,\"Item\":{\"Id\":8}}]}").getAsJsonObject());
        // A missing Initial is read as false, and the update that follows is still handed on.
        assertEquals("[UPDATE/false/RESULT/7, UPDATE/false/RESULT/8]", parser.actions.toString());
    }

    @Test
    public void messageWithoutAnUpdatesArrayGivesNoActions() {
        RecordingParser parser = new RecordingParser();
        // Updates is an object here rather than an array, so nothing is handed on and no exception
        // is raised.
        parser.parse(JsonParser.parseString("{\"Updates\":{\"Action\":\"Add\"}}").getAsJsonObject());
        assertEquals(0, parser.actions.size());
    }
}
