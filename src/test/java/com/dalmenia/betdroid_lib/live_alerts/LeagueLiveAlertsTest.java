/*
 * Opens the league live-alerts screen for league 31 after a login whose subscriptions have loaded.
 * Each test changes the alerts, the events or the main switch, then checks the array sent to the
 * Subscribe endpoint and what LiveAlertsManager keeps afterwards. Setup clears the league's cached
 * events, logs in through startAndLogin, opens LeagueLiveAlertsFragment with sport, league, group
 * and name arguments, and waits until events are listed. done clicks Done and returns the first
 * Subscribe body. waitFor is the polling helper that EventLiveAlertsTest also uses.
 */
package com.dalmenia.betdroid_lib.live_alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.FeaturesConfig;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.pos.PosManagerTest;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;
import com.dalmenia.betdroid_lib.ui.fragment.LeagueLiveAlertsFragment;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/**
 * A league's live alerts: the screen shows the login's subscription (the sample's Bundesliga, id 31, with goals),
 * and Done sends the parameters that the choice makes to the POS API and keeps them for the bells.
 */
@RunWith(RobolectricTestRunner.class)
public class LeagueLiveAlertsTest {

    private BackendServer backend;
    private View root;
    private HomeActivity activity;
    private Bundle args;

    @Before
    public void openScreen() throws Exception {
        // Clears league 31's cached events, so each test's first opening loads them from the
        // server; only the reopening test sees cached rows.
        LiveAlertsCache.instance().put(31L, null);
        backend = startAndLogin();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        args = new Bundle();
        args.putLong(LeagueLiveAlertsFragment.SPORT_ID_EXTRA, 1);
        args.putLong(LeagueLiveAlertsFragment.LEAGUE_ID_EXTRA, 31);
        args.putLong(LeagueLiveAlertsFragment.LEAGUE_GROUP_ID_EXTRA, 31);
        args.putString(LeagueLiveAlertsFragment.LEAGUE_NAME_EXTRA, "Bundesliga");
        // The fragment's view is read right after opening, but its event rows arrive later, hence
        // the wait.
        activity.getHomeFManager().openFragment(LeagueLiveAlertsFragment.class.getName(), args);
        root = activity.getHomeFManager().getCurrentApplicationFragment().getView();
        waitFor(() -> ((ViewGroup) root.findViewById(R.id.league_events_container)).getChildCount() > 0);
    }

    @After
    public void tearDown() {
        Authorize.instance().logout(BetdroidApplication.instance(), false);
        backend.stop();
    }

    @Test
    public void addedAlertSubscribesTheWholeLeague() throws Exception {
        assertTrue(((CompoundButton) root.findViewById(R.id.league_alert_activate_switch)).isChecked());
        assertEquals("Goal", text(R.id.league_alerts_subtitle));
        // The kept subscription shows Goal as its alert and covers the whole league.
        assertEquals("Whole league", text(R.id.league_alerts__events_subtitle));

        clickText(R.id.live_alerts_items_container, "Red card");
        // Adding Red card to the kept Goal gives scores [1,2] for the whole league, with no
        // eventId.
        JSONArray sent = done();

        assertEquals(1, sent.length());
        JSONObject league = sent.getJSONObject(0);
        assertEquals("subscription", league.getString("action"));
        assertEquals(31, league.getLong("leagueId"));
        assertFalse(league.has("eventId"));
        assertEquals("[1,2]", league.getJSONArray("scores").toString());
        assertEquals(2, LiveAlertsManager.instance().getLeagueSubscription(31L, 31L).getCNSScoreIds().size());
    }

    @Test
    public void chosenEventsReplaceTheWholeLeague() throws Exception {
        // Unticking whole league leaves the checked event, so Done sends two entries. The first is
        // the league's unsubscription with empty scores, the second event 101's own subscription,
        // which keeps score 1.
        root.findViewById(R.id.league_events_whole_league).performClick();
        JSONArray sent = done();

        // the league's subscription ends, the checked event (the sample's Rapid Wien - Sturm Graz) gets its own
        assertEquals(2, sent.length());
        assertEquals("unsubscription", sent.getJSONObject(0).getString("action"));
        assertEquals("[]", sent.getJSONObject(0).getJSONArray("scores").toString());
        assertEquals("subscription", sent.getJSONObject(1).getString("action"));
        assertEquals(101, sent.getJSONObject(1).getLong("eventId"));
        assertEquals("[1]", sent.getJSONObject(1).getJSONArray("scores").toString());
        assertTrue(LiveAlertsManager.instance().isEventSubscribed(31L, 31L, 101L, null));
        assertTrue(LiveAlertsManager.instance().getLeagueSubscription(31L, 31L).getAction() != LiveAlertSubscriptionParams.SubscriptionAction.subscription);
    }

    @Test
    public void uncheckedEventOfTheWholeLeagueIsExcluded() throws Exception {
        // Unchecking one event under a whole-league subscription sends the league's subscription
        // followed by an exclude entry for that event.
        clickText(R.id.league_events_container, "Rapid Wien - Sturm Graz");
        JSONArray sent = done();

        assertEquals(2, sent.length());
        assertEquals("subscription", sent.getJSONObject(0).getString("action"));
        assertEquals("exclude", sent.getJSONObject(1).getString("action"));
        assertEquals(101, sent.getJSONObject(1).getLong("eventId"));
        assertFalse(LiveAlertsManager.instance().isEventSubscribed(31L, 31L, 101L, null));
    }

    @Test
    public void anAlertChosenOnCachedEventsOutlivesTheFreshLoad() throws Exception {
        // opened again, the screen shows the events kept from the first opening, then loads them afresh
        activity.getHomeFManager().openFragment(LeagueLiveAlertsFragment.class.getName(), args);
        root = activity.getHomeFManager().getCurrentApplicationFragment().getView();
        // The row shown from the cache, kept to tell when the fresh load has replaced it.
        View cachedRow = ((ViewGroup) root.findViewById(R.id.league_events_container)).getChildAt(0);
        // The alert is chosen before the fresh rows arrive, and the wait below shows the load came
        // afterwards; the choice still yields [1,2].
        clickText(R.id.live_alerts_items_container, "Red card");
        waitFor(() -> ((ViewGroup) root.findViewById(R.id.league_events_container)).getChildAt(0) != cachedRow);
        JSONArray sent = done();

        assertEquals(1, sent.length());
        assertEquals("subscription", sent.getJSONObject(0).getString("action"));
        assertEquals("[1,2]", sent.getJSONObject(0).getJSONArray("scores").toString());
    }

    @Test
    public void switchedOffUnsubscribesTheLeague() throws Exception {
        // Tapping the activate section turns the league's alerts off. That is sent as one
        // unsubscription, and the manager then keeps no subscription for league 31.
        root.findViewById(R.id.league_alerts_activate_section).performClick();
        JSONArray sent = done();

        assertEquals(1, sent.length());
        assertEquals("unsubscription", sent.getJSONObject(0).getString("action"));
        assertTrue(LiveAlertsManager.instance().getLeagueSubscriptionsByLeagueId(31L).isEmpty());
    }

    /** The stand-in with the sample, live alerts on, and a login whose subscriptions (the sample's league 31) are kept. */
    static BackendServer startAndLogin() throws Exception {
        // Clears subscriptions kept from an earlier test, so the wait below can only end on this
        // login's ones.
        LiveAlertsManager.instance().setSubscriptions(null);
        BackendServer backend = PosManagerTest.startBackend();
        AppConfig.instance().setFeaturesConfig(new Gson().fromJson("{\"enableLiveAlerts\":true}", FeaturesConfig.class));
        // onLogin loads the user's subscriptions, and waitFor polls until league 31's appears. The
        // assert after it fails the setup if 40 seconds pass without it.
        Authorize.instance().onLogin(new JSONObject("{\"userName\":\"anna\",\"ssoToken\":\"sso\",\"sessionToken\":\"s1\",\"userToken\":\"u1\"}"));
        waitFor(() -> LiveAlertsManager.instance().getLeagueSubscription(31L, 31L) != null);
        assertTrue(LiveAlertsManager.instance().getLeagueSubscription(31L, 31L) != null);
        return backend;
    }

    private JSONArray done() throws Exception {
        // Each poll adds every matching request again, so the list may hold duplicates. Only the
        // first is used, parsed as a JSON array of subscription entries.
        root.findViewById(R.id.live_alerts_done).performClick();
        List<BackendServer.Request> sent = new ArrayList<>();
        waitFor(() -> {
            for (BackendServer.Request r : backend.requests()) if (r.path.equals("/V3/LiveAlerts/Subscribe")) sent.add(r);
            return !sent.isEmpty();
        });
        return new JSONArray(sent.get(0).body);
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void clickText(int containerId, String text) {
        // Every child of the container is cast to TextView, so the container must hold only text
        // rows; each row whose text matches is clicked.
        ViewGroup container = (ViewGroup) root.findViewById(containerId);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (((TextView) container.getChildAt(i)).getText().toString().equals(text)) container.getChildAt(i).performClick();
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs until the condition holds or 40 seconds pass, and does not fail on timeout. Each
        // round advances the looper's clock by 25 ms and sleeps 25 ms of real time, so background
        // requests can finish. The final idle runs whatever is still queued.
        for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
