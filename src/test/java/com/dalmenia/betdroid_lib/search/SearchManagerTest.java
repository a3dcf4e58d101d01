/*
 * Calls the SearchManager singleton against a local BackendServer, which is started before each
 * test through PosManagerTest's helper and stopped after it. It looks up events, results and sport
 * names. Ids the server doesn't know are dropped or give null. When the data is malformed or the
 * server is gone, each call returns null instead of throwing.
 */
package com.dalmenia.betdroid_lib.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.pos.PosManagerTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.BackendServer;

/** SearchManager's calls against the content API of the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchManagerTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = PosManagerTest.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void eventsByIdAndLivesplitIdWithAndWithoutScoreboard() {
        // Id "102" comes back as event 101 with its scoreboard, as the test name says for a
        // livesplit id. "201" gives a football event without a scoreboard.
        List<Event> events = SearchManager.instance().getEventsByIds(Arrays.asList("102", "201"));

        assertEquals(2, events.size());
        assertEquals(Long.valueOf(101), events.get(0).getId());
        assertNotNull(events.get(0).getScoreboard());
        assertEquals(Sports.Football, Sports.getSportByID(events.get(1).getSportId()));
        assertNull(events.get(1).getScoreboard());
        // An unknown id gives an empty list, not null. Null only comes back when the request or
        // parsing fails.
        assertTrue(SearchManager.instance().getEventsByIds(Arrays.asList("999")).isEmpty());

        Event video = SearchManager.instance().getBcaUnavailableEventData("101");
        assertEquals("v101", video.getVideoId());
        // An unknown event id makes getBcaUnavailableEventData return null.
        assertNull(SearchManager.instance().getBcaUnavailableEventData("999"));
    }

    @Test
    public void resultsThatAreGoneAreLeftOut() {
        // The unknown id 55555 is dropped. Each result that remains is linked back to its market
        // (1001) and that market's event (101).
        List<Result> results = SearchManager.instance().getGameResults(Arrays.asList(10002L, 30001L, 55555L));

        assertEquals(2, results.size());
        assertEquals(10002L, results.get(0).getId());
        assertEquals(Long.valueOf(1001), results.get(0).getMarket().getId());
        assertEquals(Long.valueOf(101), results.get(0).getMarket().getEvent().getId());
        assertEquals(30001L, results.get(1).getId());
    }

    @Test
    public void sportNamesAndAnUnreachableServer() throws Exception {
        assertEquals("Tennis", SearchManager.instance().getSportNameBySportId(Sports.Tennis.id));
        // A sport the backend data does not name gives null.
        assertNull(SearchManager.instance().getSportNameBySportId(Sports.Darts.id));

        backend.setData(new JSONObject("{\"content\":{\"events\":[{\"eventids\":[{\"id\":1}],\"markets\":[{\"id\":\"x\"}]}]}}"));  // malformed market
        // A market id that is not a number makes parsing fail, and getEventsByIds returns null.
        assertNull(SearchManager.instance().getEventsByIds(Arrays.asList("1")));
        backend.stop();
        // With the server stopped, every lookup returns null.
        assertNull(SearchManager.instance().getGameResults(Arrays.asList(10002L)));
        assertNull(SearchManager.instance().getSportNameBySportId(1));
    }
}
