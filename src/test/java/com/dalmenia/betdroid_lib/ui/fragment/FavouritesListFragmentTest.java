/*
 * Checks favourites across Prefs, a league row's star and the favourites carousel in a single
 * test, against a backend server started for it. Favourites are written to Prefs before
 * MainActivity is built. They are then read back through a standalone league row's star and
 * through the favourites list. One league is deleted from its row and the other with the footer's
 * Delete all, and finally the row built at the start stars the league again. Waiting uses settle,
 * which advances the main looper and sleeps in 25 ms steps so background loads can finish.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.adapters.SuicidalItemsAdapter;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.favourites.Favourite;
import com.dalmenia.betdroid_lib.listitem.LeagueListItem;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.pos.PosManagerTest;
import com.dalmenia.betdroid_lib.search.League;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

/**
 * A league starred in an earlier run (kept in Prefs) is starred and listed in the favourites with its events; deleting it
 * and "Delete all" leave the empty message without the footer and drop them from Prefs; a star keeps it again.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesListFragmentTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = PosManagerTest.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Each round gives the main looper 25 ms of virtual time and other threads 25 ms of real time;
     * rounds sets the total wait, so 80 is about two seconds.
     */
    private static void settle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }

    @Test
    public void aKeptLeagueIsStarredListedAndDeleted() throws Exception {
        // the only test here, so that the favourites are first read (at a run's start) after this
        Prefs.setFavouritesList(new Gson().toJson(Arrays.asList(new Favourite(31, 1L, "Bundesliga"), new Favourite(41, 1L, "Bundesliga"))));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls for up to 200 rounds for the toolbar, without asserting that it appeared.
        for (int i = 0; i < 200 && home.findViewById(R.id.toolbar_layout) == null; i++) {
            settle(1);
        }
        League league = new League();
        league.setId(31L);
        league.setSportId(1L);
        league.setName("Bundesliga");
        // A row for league 31 built with no convertView; its star is selected because league 31 is
        // among the kept favourites.
        View row = new LeagueListItem(league, true).getView(null, new FrameLayout(home), false);
        assertTrue(row.findViewById(R.id.list_item_star_icon).isSelected());

        home.getHomeFManager().openCarousel(CarouselType.FAVOURITES);
        View screen = home.getHomeFManager().getCurrentApplicationFragment().getView();
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        View favourite = null;
        // Up to 40 passes of 20 settle rounds each, until the first row's count is no longer 0,
        // since counts arrive with the events load.
        for (int i = 0; i < 40 && (favourite == null || "0".equals(((TextView) favourite.findViewById(R.id.count)).getText().toString())); i++) {
            settle(20);
            favourite = list.getAdapter().getView(0, null, list);
        }
        assertEquals("Bundesliga", ((TextView) favourite.findViewById(R.id.label)).getText().toString());
        // League 31 shows one event and its region, Austria, as the subtext.
        assertEquals("1", ((TextView) favourite.findViewById(R.id.count)).getText().toString());
        assertEquals("Austria", ((TextView) favourite.findViewById(R.id.subtext)).getText().toString());

        // The deletions below run with a logged-in session.
        Authorize.instance().onLogin(new JSONObject("{\"userName\":\"anna\",\"ssoToken\":\"t\",\"sessionToken\":\"s\",\"userToken\":\"u\"}"));
        favourite.findViewById(R.id.list_item_close_view).performClick();
        // The row is inflated again from the adapter to see its state after the close click.
        favourite = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, favourite.findViewById(R.id.list_item_delete_view).getVisibility());
        favourite.findViewById(R.id.list_item_delete_view).performClick();
        settle(80);
        // "Delete all" takes the other league, and goes with it
        View deleteAll = ((SuicidalItemsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getFooterView();
        assertEquals(View.VISIBLE, deleteAll.getVisibility());
        deleteAll.performClick();
        settle(80);
        // With no favourites left, the footer is gone, the list is empty and the empty view shows
        // its message.
        assertEquals(View.GONE, deleteAll.getVisibility());
        assertTrue(list.getAdapter().isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(android.R.id.empty).getVisibility());
        assertEquals(home.getString(R.string.favourites_message_empty),
                ((TextView) screen.findViewById(R.id.empty_title)).getText().toString());
        // Prefs now holds an empty JSON array.
        assertEquals("[]", Prefs.getFavouritesList());

        // The row built before the deletions still works: its star keeps league 31 again, is
        // selected, and the league is back in Prefs.
        row.findViewById(R.id.list_item_star_icon).performClick();
        assertTrue(row.findViewById(R.id.list_item_star_icon).isSelected());
        assertTrue(Prefs.getFavouritesList(), Prefs.getFavouritesList().contains("Bundesliga"));
    }
}
