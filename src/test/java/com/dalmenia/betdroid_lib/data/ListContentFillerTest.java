/*
 * Feeds ListContentFiller.fillEvents and fillRegions with hand-built events and regions, then
 * checks the resulting list items. row() renders each item into a view and reads back a short
 * text, a header's title and count, an event's id or a section title, so a whole list compares as
 * a list of strings.
 */
package com.dalmenia.betdroid_lib.data;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.adapters.MarketFilter;
import com.dalmenia.betdroid_lib.listitem.CollapsingHeaderListItem;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.listitem.GridEventListItem;
import com.dalmenia.betdroid_lib.listitem.GridHeaderListItem;
import com.dalmenia.betdroid_lib.listitem.RegionListItem;
import com.dalmenia.betdroid_lib.pos.MarketTemplate;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Region;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list rules: events grouped by region and league under counted headers, regions top first then A-Z. */
@RunWith(RobolectricTestRunner.class)
public class ListContentFillerTest {

    /**
     * Every event gets sport id 1, matching the template key used below, and a league group id
     * equal to its league id.
     */
    private static Event event(long id, String region, long leagueId, String league) {
        Event e = new Event(id, 0);
        e.setSportId(1L);
        e.setRegionName(region);
        e.setLeagueId(leagueId);
        e.setLeagueGroupId(leagueId);
        e.setLeagueName(league);
        return e;
    }

    /** What a row shows: a header's title and count, an event's id, a section title. */
    private static String row(GeneralListItem item) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Rendered with no view to reuse, under a throwaway FrameLayout parent.
        View view = item.getView(null, parent, false);
        if (item instanceof CollapsingHeaderListItem) {
            return ((TextView) view.findViewById(R.id.collapsing_header_title)).getText() + " ("
                    + ((TextView) view.findViewById(R.id.collapsing_header_count)).getText() + ")";
        }
        if (item instanceof GridEventListItem) {
            return String.valueOf(item.getId());
        }
        // Region and grid header items are read either from the view itself when it is a TextView,
        // or from its label child; any other item type yields "?", which then shows up in a failed
        // comparison.
        return item instanceof RegionListItem || item instanceof GridHeaderListItem
                ? ((TextView) (view instanceof TextView ? view : view.findViewById(R.id.label))).getText().toString() : "?";
    }

    private static List<String> rows(List<GeneralListItem> items) {
        List<String> rows = new ArrayList<>();
        for (GeneralListItem item : items) {
            rows.add(row(item));
        }
        return rows;
    }

    @Test
    public void eventsAreGroupedByRegionAndLeagueUnderCountedHeaders() {
        // Two Austria Bundesliga events (league 31), one Germany Bundesliga (41) and one Austria
        // Cup (32).
        List<Event> events = Arrays.asList(event(1, "Austria", 31, "Bundesliga"), event(2, "Germany", 41, "Bundesliga"),
                event(3, "Austria", 31, "Bundesliga"), event(4, "Austria", 32, "Cup"));
        List<GeneralListItem> items = new ArrayList<>();
        Map<Integer, List<MarketTemplate>> templates = new HashMap<>();
        templates.put(1, new ArrayList<MarketTemplate>());
        // Expected groups follow each league's first event in the input: 31 with events 1 and 3,
        // then 41, then 32; the count in brackets is the size of the group.
        ListContentFiller.fillEvents(templates, new HashMap<Integer, Integer>(), events, items, MarketFilter.TOP_RESULTS.getId());
        assertEquals(Arrays.asList("AUSTRIA - BUNDESLIGA (2)", "1", "3", "GERMANY - BUNDESLIGA (1)", "2", "AUSTRIA - CUP (1)", "4"), rows(items));

        // one region: the headers name the league alone
        items.clear();
        // Only Austria appears, so the headers leave the region name out.
        ListContentFiller.fillEvents(templates, new HashMap<Integer, Integer>(), Arrays.asList(event(5, "Austria", 31, "Bundesliga"),
                event(6, "Austria", 32, "Cup")), items, MarketFilter.TOP_RESULTS.getId());
        assertEquals(Arrays.asList("BUNDESLIGA (1)", "5", "CUP (1)", "6"), rows(items));
    }

    @Test
    public void topRegionsComeFirstThenTheOthersAToZ() {
        // England is the only region flagged as top; Spain comes before Austria in the input.
        List<Region> regions = new ArrayList<>(Arrays.asList(new Region(1L, "Spain", false), new Region(2L, "England", true),
                new Region(3L, "Austria", false)));
        List<GeneralListItem> items = new ArrayList<>();
        ListContentFiller.fillRegions(regions, items);
        String top = RuntimeEnvironment.getApplication().getString(R.string.regions_top_countries).toUpperCase();
        String all = RuntimeEnvironment.getApplication().getString(R.string.regions_a_z_countries).toUpperCase();
        // The section titles come from string resources upper-cased; the A-Z part sorts Austria
        // ahead of Spain whatever the input order.
        assertEquals(Arrays.asList(top, "England", all, "Austria", "Spain"), rows(items));
    }
}
