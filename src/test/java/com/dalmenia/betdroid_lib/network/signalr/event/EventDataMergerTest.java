/*
 * Each test builds an Event, runs the given updates through a real EventDataActionParser, and
 * applies them with the one shared EventDataMerger. The assertions then read back the event's
 * games, results, groups, name, live flag and scoreboard.
 */
package com.dalmenia.betdroid_lib.network.signalr.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalmenia.betdroid_lib.BwinConstants;
import com.dalmenia.betdroid_lib.network.signalr.event.jsonmapping.EventDataActions;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Game;
import com.dalmenia.betdroid_lib.search.GameGroup;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pushed event updates parsed and merged into the event: its own id and its livesplit ids. */
@RunWith(RobolectricTestRunner.class)
public class EventDataMergerTest {

    private final EventDataMerger merger = new EventDataMerger();

    /**
     * Runs the parser's full cycle of before, parse and after on a single message that wraps the
     * given updates in an Updates array; getResult then returns the actions it collected.
     */
    private static EventDataActions parse(String... updates) {
        EventDataActionParser parser = new EventDataActionParser();
        parser.beforeParsing();
        parser.parse(JsonParser.parseString("{\"Updates\":[" + String.join(",", updates) + "]}").getAsJsonObject());
        parser.afterParsing();
        return parser.getResult();
    }

    private static String update(String action, String type, String item) {
        // Builds one non-initial update item from its action, type and raw item JSON.
        return "{\"Action\":\"" + action + "\",\"Type\":\"" + type + "\",\"Initial\":false,\"Item\":" + item + "}";
    }

    private static String option(String action, int id, double odds) {
        // Builds an option for market 7 on event 12, the livesplit id, named "o" plus its id, so
        // id 70 gives "o70".
        return update(action, "Option", "{\"eventid\":12,\"marketid\":7,\"id\":" + id + ",\"name\":\"o" + id
                + "\",\"odds\":" + odds + ",\"online\":true}");
    }

    @Test
    public void marketsAndResultsOfTheEventAndItsLivesplitsAreAddedUpdatedAndRemoved() {
        Event event = new Event(11, 1);
        event.getLivesplitIds().add(12L);
        event.addGameGroup(new GameGroup("All", BwinConstants.MG_ALL_ID));

        // The market group is added by event id 11 and market 7 by livesplit id 12, while market 8
        // on event 99 matches neither and is not added. The Event update addresses id 12 and sets
        // the name and the live type.
        merger.mergeEventActionsTo(event, parse(
                update("Add", "MarketGroups", "{\"eventid\":11,\"mglist\":[{\"id\":5,\"name\":\"Goals\",\"count\":1}]}"),
                update("Add", "Market", "{\"id\":7,\"name\":\"Winner\",\"online\":true,\"eventid\":12,\"market_group_id\":5}"),
                option("Add", 70, 1.5), option("Add", 71, 2.5),
                update("Add", "Market", "{\"id\":8,\"name\":\"Elsewhere\",\"eventid\":99}"),
                update("Update", "Event", "{\"eventids\":[{\"id\":12}],\"type\":\"live\",\"details\":{\"name\":\"Ann - Bob\"}}")));
        Game market = event.getGameById(7L);
        assertEquals("Winner", market.getName());
        // Both added options count as visible results.
        assertEquals(2, market.getVisibleListResults().size());
        assertEquals(1, event.getGameGroupByID(5).getVisibleListGames().size());
        assertNull(event.getGameById(8L));
        assertEquals("Ann - Bob", event.getName());
        assertTrue(event.isLive());

        // Option 70's odds go from 1.5 to 1.7; option 71 is only marked removed and stays at index
        // 1, and the market remains while 70 is still there.
        merger.mergeEventActionsTo(event, parse(option("Update", 70, 1.7), option("Remove", 71, 2.5)));
        assertEquals(1.7, market.getListResults().get(0).getOdds(), 0);
        assertTrue(market.getListResults().get(1).isRemoved());
        assertFalse(market.isRemoved());

        // The last result gone, the market and its group are gone too.
        merger.mergeEventActionsTo(event, parse(option("Remove", 70, 1.7)));
        assertTrue(market.isRemoved());
        assertTrue(event.getGameGroupByID(5).isRemoved());
    }

    @Test
    public void scoreboardRemovalClearsTheEventsScoreboard() {
        Event event = new Event(11, 1);
        event.setScoreboard(new Scoreboard());

        // Removing the scoreboard sets it to null rather than keeping a removed copy.
        merger.mergeEventActionsTo(event, parse(update("Remove", "Scoreboard", "{\"eventid\":11}")));
        assertNull(event.getScoreboard());
    }
}
