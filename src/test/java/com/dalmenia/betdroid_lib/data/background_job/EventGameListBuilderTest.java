/*
 * Builds events from JSON assembled in the test, parses them with ResponseParserEvents and runs
 * EventGameListBuilder.build on them, then counts the result rows under each market header. The
 * checks cover how an option's name length decides how many odds share a row, and that the
 * GameProperties returned beside the list carry collapsed market ids at 25 markets but are null at
 * 24.
 */
package com.dalmenia.betdroid_lib.data.background_job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalmenia.betdroid_lib.BwinConstants;
import com.dalmenia.betdroid_lib.listitem.GameListItem;
import com.dalmenia.betdroid_lib.listitem.GameResultsListItem;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.jackson.ResponseParserEvents;
import com.dalmenia.betdroid_lib.util.Tuple;
import com.fasterxml.jackson.core.JsonFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The event page's market layout: 3, 2 or 1 odds per row, padded rows, and long market groups collapsed after 5. */
@RunWith(RobolectricTestRunner.class)
public class EventGameListBuilderTest {

    /** An event with one market per array entry, holding that many options named by the prefix. */
    private static Event event(String optionName, int... optionCounts) throws Exception {
        // Option ids run on from 1 across all markets; market ids are 100 plus the market's index.
        StringBuilder markets = new StringBuilder();
        int id = 1;
        for (int m = 0; m < optionCounts.length; m++) {
            StringBuilder options = new StringBuilder();
            for (int o = 0; o < optionCounts[m]; o++) {
                options.append(o > 0 ? "," : "").append("{'id':").append(id++).append(",'marketid':").append(100 + m)
                        .append(",'name':'").append(optionName).append(o).append("','odds':1.5,'online':true}");
            }
            markets.append(m > 0 ? "," : "").append("{'id':").append(100 + m).append(",'name':'M").append(m)
                    .append("','online':true,'options':[").append(options).append("]}");
        }
        // Written with single quotes for readability; they are turned into double quotes before
        // parsing.
        String json = "[{'eventids':[{'id':11,'vendor':'main'}],'type':'prematch','details':{'name':'A - B',"
                + "'sports':{'id':4,'name':'Football'},'participants':[{'name':'A'},{'name':'B'}]},'mglist':[{'id':0,'name':'All'}],'markets':[" + markets + "]}]";
        return ResponseParserEvents.parseEvents(new JsonFactory().createParser(json.replace('\'', '"'))).get(0);
    }

    /** The number of result rows under each market header. */
    private static List<Integer> rowsPerMarket(List<GeneralListItem> items) {
        // Each GameListItem opens a new count at 0 and each GameResultsListItem adds one to the
        // latest count; a results row before any header would fail on index -1.
        List<Integer> rows = new ArrayList<>();
        for (GeneralListItem item : items) {
            if (item instanceof GameListItem) {
                rows.add(0);
            } else if (item instanceof GameResultsListItem) {
                rows.set(rows.size() - 1, rows.get(rows.size() - 1) + 1);
            }
        }
        return rows;
    }

    @Test
    public void shortOddsGoThreeOrTwoARowPaddedToThreeLongOnesOneOrTwo() throws Exception {
        Tuple.AB<List<GeneralListItem>, GameListItem.GameProperties> built =
                new EventGameListBuilder().build(event("o", 6, 4, 5, 1), BwinConstants.MG_ALL_ID);
        assertEquals("[2, 2, 2, 1]", rowsPerMarket(built.a).toString());
        // Four markets are too few to collapse anything, so no properties come back.
        assertNull(built.b);

        // "Longer0" with its odds passes the three-column limit but not the two-column one.
        assertEquals("[3, 3]", rowsPerMarket(new EventGameListBuilder().build(event("Longer", 6, 5), 0).a).toString());
        // Past the two-column limit every result gets its own row.
        assertEquals("[3]", rowsPerMarket(new EventGameListBuilder().build(event("A very long option", 3), 0).a).toString());
    }

    @Test
    public void groupsOf25MarketsCollapseAllButTheFirstFive() throws Exception {
        // 25 markets with 2 options each, ids 100 to 124.
        int[] markets = new int[25];
        Arrays.fill(markets, 2);
        GameListItem.GameProperties collapsed = new EventGameListBuilder().build(event("o", markets), 0).b;
        // 25 − 5 = 20 collapsed ids: 100 to 104 stay open, 105 is the first collapsed.
        assertEquals(20, collapsed.collapsedGameIDs.size());
        assertEquals(false, collapsed.collapsedGameIDs.contains(104L));
        assertEquals(true, collapsed.collapsedGameIDs.contains(105L));

        // With 24 markets no properties are returned, so collapsing starts at 25 in this case.
        assertNull(new EventGameListBuilder().build(event("o", Arrays.copyOf(markets, 24)), 0).b);
    }
}
