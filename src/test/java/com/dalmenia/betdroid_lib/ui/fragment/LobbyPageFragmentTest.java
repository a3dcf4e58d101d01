/*
 * Tests the lobby screen, opened by a serialized carousel navigation action that MainActivity
 * receives through an intent extra, against a backend server started for each test. One test edits
 * the backend's config and SiteCore data and runs the config load. It checks that the SiteCore
 * items arrive after it and that a second load makes the open lobby request its highlights again.
 * The other test checks the lobby's position over the home, a free-bet banner that follows the
 * stored free bets, the football row's template label, and back. Waits poll the main looper with
 * real sleeps, bounded by a 30 s deadline or a round limit.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.InitializeManager;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.deeplinking.navigation.CarouselNavigationAction;
import com.dalmenia.betdroid_lib.deeplinking.navigation.NavigationActions;
import com.dalmenia.betdroid_lib.freebet.FreeBet;
import com.dalmenia.betdroid_lib.pos.PosManagerTest;
import com.dalmenia.betdroid_lib.ui.HomeFragmentManager;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;
import com.google.gson.Gson;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** The lobby opened by its navigation action over the home screen: the free-bet banner, a sport's template label, and back. */
@RunWith(RobolectricTestRunner.class)
public class LobbyPageFragmentTest {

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
     * Counts the recorded requests ending with the highlights endpoint; compared before and after
     * a config load to detect a reload.
     */
    private long highlightLoads() {
        return backend.requests().stream().filter(r -> r.path.endsWith("/Content/Highlights")).count();
    }

    @Test
    public void theSiteCoreItemsComeAfterTheConfigAndTheLobbyReloadsForTheQuickLinks() throws Exception {
        JSONObject data = backend.data();
        // Adds a quick link, points the posApiUrl service at this server, and adds a SiteCore
        // entry whose value is itself a JSON string naming sport 2 and league 51.
        data.getJSONObject("siteCore").put("homePageQuickLinks", new JSONArray().put("betdroid://live"));
        data.getJSONObject("config").getJSONObject("Services").put("posApiUrl", new JSONArray().put(backend.url()));
        data.getJSONObject("config").put("SiteCore", new JSONObject().put("noPointInTennis", "[{\"sportId\":2,\"leagueId\":51}]"));
        backend.setData(data);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("navigation_action_extra", NavigationActions.serialize(new CarouselNavigationAction(CarouselType.LOBBY)));
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        InitializeManager.getInstance().loadConfig(); // a start-up load, unless the start's own is running
        // Polls against a 30 s real-time deadline until the application holds SiteCore data; idle
        // runs the due main-looper tasks without moving the clock.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                && BetdroidApplication.instance().getSiteCoreData() == null; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(Arrays.asList("betdroid://live"), BetdroidApplication.instance().getSiteCoreData().getHomePageQuickLinks());
        // the items come again with the next start-up load: the open lobby reloads its highlights for the quick links
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        long loads = highlightLoads();
        InitializeManager.getInstance().loadConfig();
        // Waits, with the same deadline, for the highlight request count to rise.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && highlightLoads() == loads; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(highlightLoads() > loads);
        // The noPointInTennis string was parsed into a list whose first entry names league 51.
        assertEquals(51L, (long) BetdroidApplication.instance().getNoPointsConfigs().get(0).getLeagueId());
    }

    @Test
    public void lobbyOpensOverTheHomeShowsTheFreeBetBannerAndGoesOnBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("navigation_action_extra", NavigationActions.serialize(new CarouselNavigationAction(CarouselType.LOBBY)));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Polls for up to 200 rounds until a fragment is in front.
        for (int i = 0; i < 200 && home.getHomeFManager().getCurrentApplicationFragment() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        HomeFragmentManager fm = home.getHomeFManager();
        NavigableFragment lobby = fm.getCurrentApplicationFragment();
        assertTrue(lobby instanceof LobbyPageFragment);
        assertEquals(CarouselType.LOBBY, lobby.getType());

        Gson gson = new Gson();
        // Two free bets in storage; the banner is added as the lobby root's first child, with the
        // count in its text.
        BetdroidApplication.instance().getFreebetStorage().setFreebets(Arrays.asList(
                gson.fromJson("{\"id\":1,\"amount\":5}", FreeBet.class), gson.fromJson("{\"id\":2,\"amount\":10}", FreeBet.class)));
        ViewGroup root = (ViewGroup) lobby.getView();
        TextView banner = (TextView) root.getChildAt(0);
        assertEquals(R.id.freebet_banner, banner.getId());
        assertEquals("You have 2 free bets", banner.getText().toString());

        BetdroidApplication.instance().getFreebetStorage().setFreebets(Arrays.<FreeBet>asList());
        // Emptying the list removes the banner view from the tree rather than hiding it, so the
        // lookup returns null.
        assertNull(root.findViewById(R.id.freebet_banner));

        // the football row's label names the template of the odds it shows, the chooser's place
        ListView list = (ListView) root.findViewById(android.R.id.list);
        // Polls for up to 400 rounds until the lobby's list has rows.
        for (int i = 0; i < 400 && list.getAdapter().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        View football = list.getAdapter().getView(0, null, list);
        assertEquals("Football", ((TextView) football.findViewById(R.id.event_pager_sport_name)).getText().toString());
        // Row 0 is Football, and its template label reads Result.
        assertEquals("Result", ((TextView) football.findViewById(R.id.event_pager_market_template)).getText().toString());

        // Back pops the lobby, leaving no fragment in front of the home; a second press is not
        // handled by the fragment manager.
        assertTrue(fm.onActivityBackPressed());
        assertNull(fm.getCurrentApplicationFragment());
        assertFalse(fm.onActivityBackPressed());
    }
}
