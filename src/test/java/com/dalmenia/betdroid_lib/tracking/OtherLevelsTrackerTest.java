/*
 * Before each test, applies a DynaconConfigInfo whose tracker config turns OTHER_LEVELS on, and
 * takes the OlAndroidLibrary instance whose tags and app events the tests read. Adding a selection
 * to the bet slip must record a "Betslip" event with the event, result and sport ids. Mini-game
 * and league calls on OtherLevelsTracker must set tags only for the event names and game types
 * they accept. After each test, the config load is reset.
 */
package com.dalmenia.betdroid_lib.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigInfo;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.TrackerConfig;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Game;
import com.dalmenia.betdroid_lib.search.Result;
import com.google.gson.Gson;
import com.otherlevels.android.sdk.OlAndroidLibrary;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The config switches OtherLevels tracking on; the app's events and tags reach the OtherLevels SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OtherLevelsTrackerTest {
    private OlAndroidLibrary sdk;

    @Before
    public void loadConfigWithOtherLevels() {
        DynaconConfigInfo info = new DynaconConfigInfo();
        // Gson turns the tracker switch into a TrackerConfig, the type the config info carries.
        info.trackerConfig = new Gson().fromJson("{\"trackers\":{\"OTHER_LEVELS\":true}}", TrackerConfig.class);
        AppConfig.instance().apply(info);
        sdk = OlAndroidLibrary.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void forgetConfig() throws Exception {
        // Resets the config load through GeoLocationManagerTest's helper, so later tests don't
        // inherit this tracker setup.
        geolocation.com.GeoLocationManagerTest.forgetConfigLoad();
    }

    @Test
    public void selectionAddedToTheSlipIsSentAsABetslipEvent() throws Exception {
        // No one is logged in yet, so the hasLoggedIn tag reads "FALSE".
        assertEquals("FALSE", sdk.getTags().get("hasLoggedIn"));
        Event event = new Event(500, 0);
        event.setSportId(4L);
        Game market = new Game(event);
        market.setId(50);
        Result result = new Result(new Result.InfoBuilder().id(5).online(true).euOdds("1.8").signature("0-5").build(), market);

        ((BetdroidApplication) RuntimeEnvironment.getApplication()).getBetSlip().add(result);

        // Each app event is a name and a JSON string. The last one, from adding to the bet slip,
        // is named "Betslip" and carries EventID 500, ResultID 5 and SportID 4.
        List<String[]> events = sdk.getAppEvents();
        String[] last = events.get(events.size() - 1);
        assertEquals("Betslip", last[0]);
        JSONObject json = new JSONObject(last[1]);
        assertEquals(500, json.getLong("EventID"));
        assertEquals(5, json.getLong("ResultID"));
        assertEquals(4, json.getLong("SportID"));
    }

    @Test
    public void miniGameTagsOnlyForKnownEventsAndGameTypes() {
        OtherLevelsTracker tracker = OtherLevelsTracker.getInstance();
        Bundle roulette = new Bundle();
        roulette.putString("GameType", "20108");
        Bundle unknownType = new Bundle();
        unknownType.putString("GameType", "slots!");

        // None of these three calls sets a roulette tag: "OtherTap" is not an accepted event,
        // "slots!" is not an accepted game type, and the third call has no bundle.
        tracker.sendMiniGameEvent("OtherTap", roulette);
        tracker.sendMiniGameEvent("spintap", unknownType);
        tracker.sendMiniGameEvent("DealTap", null);
        assertNull(sdk.getTags().get("lastBetOnRoulette"));

        tracker.sendMiniGameEvent("spintap", roulette);
        // "spintap" with game type 20108 stores the current time in seconds. Up to one second of
        // drift is allowed.
        long tagged = Long.parseLong(sdk.getTags().get("lastBetOnRoulette"));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - tagged) <= 1);

        tracker.trackLastBetLeague(16108L, 9L);
        // League id 16108 makes the tracker set lastBetOnPremierLeague to "LaLiga".
        assertEquals("LaLiga", sdk.getTags().get("lastBetOnPremierLeague"));
        tracker.trackLastBetLeague(null, 9L);
        // With a null first argument, the second value 9 is tagged as lastBetOnLeague.
        assertEquals("9", sdk.getTags().get("lastBetOnLeague"));
    }
}
