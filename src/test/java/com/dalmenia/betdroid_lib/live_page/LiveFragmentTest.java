/*
 * Robolectric tests of the live page. The first test opens MainActivity with LiveFragment
 * requested through intent extras, against a backend that setUp starts and tearDown stops for each
 * test. It then edits the backend's JSON and polls the rendered view tree with waitForText until
 * the expected text appears. The other two tests skip the fragment: they build a LivePage from the
 * inflated live_page layout, call update with hand-built LiveData and maps, and inspect the
 * adapter items or region views. texts and waitForText only read the view of the current
 * application fragment.
 */
package com.dalmenia.betdroid_lib.live_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.adapters.GeneralListAdapter;
import com.dalmenia.betdroid_lib.listitem.CollapsingHeaderListItem;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.listitem.GridEventListItem;
import com.dalmenia.betdroid_lib.pos.MarketTemplate;
import com.dalmenia.betdroid_lib.pos.PosManagerTest;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.LiveData;
import com.dalmenia.betdroid_lib.search.Region;
import com.dalmenia.betdroid_lib.search.jackson.ResponseParserEvents;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;
import com.fasterxml.jackson.core.JsonFactory;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.BackendServer;

/** The live page over the home screen: sport tabs, league headers, the refresh, the empty state; league collapse and the template filter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: both leagues show below the header
public class LiveFragmentTest {

    /**
     * Each test gets its own backend. Tests change what it serves by editing the object from
     * data() and passing it back through setData().
     */
    private BackendServer backend;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        backend = PosManagerTest.startBackend();
        // MainActivity reads the fragment class name and its argument bundle from these two
        // extras. setup() takes the activity through create, start and resume, so the fragment's
        // first load is already under way when a test body starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("required_fragment", LiveFragment.class.getName())
                .putExtra("required_fragment_arguments", LiveFragment.createArguments(1, -1, new int[0]));
        home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Collects text depth-first in view-tree order, parents before children. A TextView counts
     * only if isShown(), which is false when the view or any ancestor is hidden, and only if its
     * text is non-empty.
     */
    private List<String> texts(View view, List<String> out) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** Runs the main looper (and the clock) until the screen in front shows the text. */
    private List<String> waitForText(String text) throws InterruptedException {
        // Up to 300 rounds. Each round advances the main looper's clock by 100 ms and sleeps 20 ms
        // of real time, so there are about 30 s of simulated time (at least 6 s real) before the
        // assertion fails. The real sleep lets work outside the paused looper move on between
        // idles.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 300 && !shown.contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // The fragment, or its view, can still be null early in the load. In that case the
            // previous snapshot in shown is kept.
            View page = home.getHomeFManager().getCurrentApplicationFragment() == null ? null
                    : home.getHomeFManager().getCurrentApplicationFragment().getView();
            shown = page == null ? shown : texts(page, new ArrayList<String>());
        }
        // On failure the message lists every text that was visible, so the cause can be read from
        // the output.
        assertTrue(text + " not in " + shown, shown.contains(text));
        return shown;
    }

    @Test
    public void liveEventsBySportFollowTheContentApiAndShowTheEmptyState() throws Exception {
        List<String> shown = waitForText("Rapid Wien - Sturm Graz");
        assertTrue(shown.containsAll(Arrays.asList("HIGHLIGHTS", "FOOTBALL", "LIVE VIDEO", "Bundesliga", "Austria")));
        assertTrue(home.getHomeFManager().getCurrentApplicationFragment() instanceof LiveFragment);
        // the live row's period and clock (the micro scoreboard), and its score in the grid scoreboard's cells
        assertTrue(shown.contains("1st half, 23:00"));
        View page = home.getHomeFManager().getCurrentApplicationFragment().getView();
        // The period and clock are already checked through the collected texts. The score cells
        // sit in the third child of the scoreboard group.
        ViewGroup score = (ViewGroup) ((ViewGroup) page.findViewById(R.id.grid_event_scoreboard)).getChildAt(2);
        assertEquals("1", ((TextView) score.findViewById(R.id.grid_player1_score)).getText().toString());
        assertEquals("0", ((TextView) score.findViewById(R.id.grid_player2_score)).getText().toString());

        // another football match and a tennis match go live: the next refresh (10 s) shows them, the A-Z every live sport
        JSONObject data = backend.data();
        JSONArray events = data.getJSONObject("content").getJSONArray("events");
        events.getJSONObject(1).put("type", "live");
        events.getJSONObject(2).put("type", "live");
        // The page only picks up the new JSON on its next periodic refresh. waitForText's
        // advancing clock gets past that refresh well within its 30 simulated seconds.
        backend.setData(data);
        waitForText("Bayern Munich - Borussia Dortmund");
        ListView azSports = (ListView) page.findViewById(R.id.az_sports_listview);
        List<String> sports = new ArrayList<>();
        // Each A-Z row is built through getView with no view to recycle, so its text is read
        // without the list being laid out.
        for (int i = 0; i < azSports.getAdapter().getCount(); i++) {
            sports.add(((TextView) azSports.getAdapter().getView(i, null, azSports).findViewById(R.id.info_message_text)).getText().toString());
        }
        // Football counts 2: the match that was live from the start plus the one at index 1. The
        // tennis match at index 2 adds a Tennis row. The name and the count are separated by two
        // spaces.
        assertEquals(Arrays.asList("Live video  1", "Football  2", "Tennis  1"), sports);

        // no live event left: the page's empty state
        for (int i = 0; i < events.length(); i++) events.getJSONObject(i).put("type", "prematch");
        backend.setData(data);
        waitForText(home.getString(R.string.no_data_message_empty));
    }

    /**
     * Builds one live football event (sport 1) in region 6 named "E" plus its id, in league id
     * leagueId named "L" plus that id. markets is pasted raw into the JSON array, so an empty
     * string gives an event with no markets. The Jackson streaming parser reads the one-element
     * array and the first event is returned.
     */
    private static Event event(long id, long leagueId, String markets) throws Exception {
        String json = "[{\"eventids\":[{\"id\":" + id + "}],\"type\":\"live\",\"details\":{\"name\":\"E" + id + "\","
                + "\"sports\":{\"id\":1,\"name\":\"Football\"},\"league\":{\"id\":" + leagueId + ",\"name\":\"L" + leagueId + "\"},"
                + "\"location\":{\"id\":6,\"name\":\"Austria\"}},\"markets\":[" + markets + "]}]";
        return ResponseParserEvents.parseEvents(new JsonFactory().createParser(json)).get(0);
    }

    private static List<GeneralListItem> items(LivePage page) {
        // The list view's adapter is a HeaderViewListAdapter wrapping the page's
        // GeneralListAdapter, so it is unwrapped before the item list is read.
        return ((GeneralListAdapter) ((HeaderViewListAdapter) page.listView.getAdapter()).getWrappedAdapter()).getItems();
    }

    @Test
    public void leaguesAfterTheFirstThirtyEventsStartCollapsedAndTheChosenTemplateShows() throws Exception {
        waitForText("Rapid Wien - Sturm Graz");
        // leagues of 20, 15 and 5 events: only the one that starts after 35 events is collapsed
        List<Event> events = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            // Events 0 to 19 go to league 31, 20 to 34 to league 32, and 35 to 39 to league 33.
            // League 31 starts at event 0 and league 32 at event 20, both within the first thirty.
            // League 33 starts at event 35, after them.
            events.add(event(1000 + i, i < 20 ? 31 : i < 35 ? 32 : 33, ""));
        }
        LivePage page = new LivePage(LayoutInflater.from(home).inflate(R.layout.live_page, null), null);
        Map<Long, Set<Long>> collapsed = new HashMap<>();
        // The collapsed map starts empty. update writes the leagues it collapses into it, keyed by
        // sport id, which is what the next assertion reads.
        page.update(new HashMap<Long, Long>(), new HashMap<Integer, Integer>(), collapsed,
                new LiveData(1L, "Football", events, Arrays.asList(new Region(6L, "Austria", false))), null, false);
        assertEquals(Collections.singleton(33L), collapsed.get(1L));
        int headers = 0, rows = 0;
        for (GeneralListItem item : items(page)) {
            headers += item instanceof CollapsingHeaderListItem ? 1 : 0;
            rows += item instanceof GridEventListItem ? 1 : 0;
        }
        // There is one header for each league, collapsed or not.
        assertEquals(3, headers);
        // 40 events minus the 5 in collapsed league 33 gives 35 rows. A collapsed league keeps its
        // header but shows no event rows.
        assertEquals(35, rows);

        // the sport's chosen template picks the market that the row shows
        String markets = "{\"id\":1,\"market_template_id\":1,\"options\":[{\"id\":11,\"name\":\"Home\",\"odds\":2.0}]},"
                + "{\"id\":2,\"market_template_id\":2,\"options\":[{\"id\":21,\"name\":\"Over\",\"odds\":1.8}]}";
        // A single event in league 31 that carries both markets: template 1 with option Home and
        // template 2 with option Over.
        LiveData data = new LiveData(1L, "Football", Arrays.asList(event(2000, 31, markets)), Arrays.asList(new Region(6L, "Austria", false)));
        Map<Integer, List<MarketTemplate>> templates = new HashMap<>();
        templates.put(1, Arrays.asList(new Gson().fromJson("{\"id\":1,\"name\":\"Result\"}", MarketTemplate.class),
                new Gson().fromJson("{\"id\":2,\"name\":\"Goals\"}", MarketTemplate.class)));
        data.setMarketTemplates(templates);
        Map<Integer, Integer> chosen = new HashMap<>();
        // Sport 1 chooses template 2, so the row should show the Over market rather than Home.
        chosen.put(1, 2);
        page = new LivePage(LayoutInflater.from(home).inflate(R.layout.live_page, null), null);
        page.update(new HashMap<Long, Long>(), chosen, new HashMap<Long, Set<Long>>(), data, null, false);
        // Item index 2 is the single event row. getView builds it with no view to recycle, so its
        // odds can be read directly.
        View row = items(page).get(2).getView(null, page.listView, false);
        assertTrue(((TextView) ((ViewGroup) row.findViewById(R.id.grid_event_odds)).getChildAt(0)).getText().toString().startsWith("Over"));

        // asked for one template (?MarketTemplateID=2), the events hold its markets alone: that template shows with no choice made
        LiveData asked = new LiveData(1L, "Football", Arrays.asList(event(2001, 31, markets.substring(markets.indexOf("{\"id\":2")))),
                Arrays.asList(new Region(6L, "Austria", false)));
        asked.setMarketTemplates(templates);
        page = new LivePage(LayoutInflater.from(home).inflate(R.layout.live_page, null), null);
        // The chosen-template map is empty this time, so the Over market can only come from what
        // the events carry.
        page.update(new HashMap<Long, Long>(), new HashMap<Integer, Integer>(), new HashMap<Long, Set<Long>>(), asked, null, false);
        row = items(page).get(2).getView(null, page.listView, false);
        assertTrue(((TextView) ((ViewGroup) row.findViewById(R.id.grid_event_odds)).getChildAt(0)).getText().toString().startsWith("Over"));
    }

    @Test
    public void aSportWithFewEventsKeepsThemAndOneRegionRowAcrossRefreshesAndRegionTaps() throws Exception {
        // two events in one region: no default region is stored, so the refresh asks for region -1, all the sport's events
        LiveData data = new LiveData(1L, "Football", Arrays.asList(event(3001, 31, ""), event(3002, 32, "")),
                Arrays.asList(new Region(6L, "Austria", false)));
        LivePage page = new LivePage(LayoutInflater.from(home).inflate(R.layout.live_page, null), null);
        // The same region and collapsed maps are passed to every update, as they would be across
        // refreshes.
        Map<Long, Long> regions = new HashMap<>();
        Map<Long, Set<Long>> collapsed = new HashMap<>();
        page.update(regions, new HashMap<Integer, Integer>(), collapsed, data, null, false);
        // A second update with the same data stands for a refresh. The row count below checks that
        // it replaces the rows rather than adding to them: 2, not 4.
        page.update(regions, new HashMap<Integer, Integer>(), collapsed, data, null, false);
        int rows = 0;
        for (GeneralListItem item : items(page)) {
            rows += item instanceof GridEventListItem ? 1 : 0;
        }
        assertEquals(2, rows);

        // a tap on the region, then a refresh: one region row with its one entry
        ViewGroup entries = (ViewGroup) ((ViewGroup) page.regionsContainer.getChildAt(0)).getChildAt(0);
        entries.getChildAt(0).performClick();
        page.update(regions, new HashMap<Integer, Integer>(), collapsed, data, null, false);
        // After the tap and another update there is still exactly one region row, and the held
        // entries view still holds only the Austria entry.
        assertEquals(1, page.regionsContainer.getChildCount());
        assertEquals(1, entries.getChildCount());
        assertEquals("Austria", ((TextView) entries.getChildAt(0)).getText().toString());
    }
}
