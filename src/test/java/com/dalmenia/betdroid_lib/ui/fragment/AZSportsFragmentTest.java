/*
 * Runs the sports browsing screens end to end inside Robolectric, against a backend server started
 * before each test and stopped after it. Each test builds a MainActivity, either directly or from
 * a deep link action, and stores it in home through showHome. It then drives whatever fragment the
 * home fragment manager has in front by tapping rows found by their text and reading back the
 * texts the rows show. The texts, tap and button helpers all read home, so showHome or openLink
 * must run first. Waiting is done by polling: each round idles the main looper for 25 ms of
 * virtual time and sleeps 25 ms of real time, so loads on other threads can finish.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.carousel.CarouselProvider;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.deeplinking.actions.DeepLinkAction;
import com.dalmenia.betdroid_lib.deeplinking.actions.DeepLinkActionFactory;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.FeaturesConfig;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlertsManager;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.pos.PosManager;
import com.dalmenia.betdroid_lib.pos.PosManagerTest;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;
import com.dalmenia.betdroid_lib.ui.fragment.event.EventFragment;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/**
 * A-Z sports with counts, then a sport's regions, a region's leagues with counts, a league's events, an event's page; back goes up
 * a level. The bet slip's Today list keeps to today's events; a link's market template down to the events, where another one
 * shows at once. A tournament's groups under their sport.
 */
@RunWith(RobolectricTestRunner.class)
public class AZSportsFragmentTest {

    /**
     * Replaced for every test by startBackend and stopped by stopBackend; tests read and replace
     * its data and count the requests it has recorded.
     */
    private BackendServer backend;
    /**
     * Set only by showHome; every helper that reads the screen goes through this activity's
     * current application fragment.
     */
    private MainActivity home;

    @Before
    public void startBackend() throws Exception {
        backend = PosManagerTest.startBackend();
    }

    @After
    public void stopBackend() {
        // Logs out of the shared Authorize instance before stopping, so a login made in one test,
        // as the live alerts test does, is not seen by the next.
        Authorize.instance().logout(BetdroidApplication.instance(), false);
        backend.stop();
    }

    /** The texts of the list in front, once it has loaded. */
    private List<String> texts() throws Exception {
        ListView list = null;
        // Polls for up to 400 rounds, until the fragment in front has a list whose adapter holds
        // at least one row.
        for (int i = 0; i < 400 && (list == null || list.getAdapter() == null || list.getAdapter().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
            // Looked up again each round because a tap can replace the fragment in front while
            // this loop waits.
            list = (ListView) home.getHomeFManager().getCurrentApplicationFragment().getView().findViewById(android.R.id.list);
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated afresh with no convertView, so the texts follow the adapter's
            // current data.
            collect(list.getAdapter().getView(i, null, list), texts);
        }
        return texts;
    }

    /**
     * Walks the tree depth first in child order, so a sport row yields its texts in layout order,
     * such as Football, 2 and >. A TextView is treated as a leaf. Only its own visibility is
     * checked, not its parents', and empty texts are skipped.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the innermost clickable row that shows the text. */
    private void tap(String text) throws Exception {
        // The lookup through button waits until the text is listed. The click then gets 600 ms of
        // virtual main-looper time to open the next screen, and the following texts call polls for
        // that screen's data.
        button(text).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Children are searched before the view itself, so the deepest clickable view wins over an
     * enclosing row. A view qualifies only if it has its own click listener and one of its
     * collected texts equals the text exactly.
     */
    private static View clickableWith(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickableWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return view.hasOnClickListeners() && texts.contains(text) ? view : null;
    }

    /** The home screen, shown once its toolbar is there. */
    private void showHome(MainActivity activity) throws Exception {
        home = activity;
        // Polls for up to 200 rounds for the toolbar layout and asserts nothing, so a screen that
        // never shows the toolbar fails later, in the lookups.
        for (int i = 0; i < 200 && home.findViewById(R.id.toolbar_layout) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }

    /** The home screen that the link's action starts, as the deep link activity runs it. */
    private void openLink(String link) throws Exception {
        // The action's background step runs on the test thread. A bare Activity is then passed to
        // runExternalDeeplink, and the intent that call starts is read back from that activity's
        // shadow and used to build the MainActivity.
        DeepLinkAction action = DeepLinkActionFactory.getInstance(Uri.parse(link));
        action.doInBackground();
        Activity linkActivity = Robolectric.buildActivity(Activity.class).setup().get();
        action.runExternalDeeplink(linkActivity);
        showHome(Robolectric.buildActivity(MainActivity.class, shadowOf(linkActivity).getNextStartedActivity()).setup().get());
    }

    @Test
    public void eachTapGoesALevelDeeperAndBackReturns() throws Exception {
        // Walks from sport to region to league to event, then presses back twice to return to the
        // leagues list.
        showHome(Robolectric.buildActivity(MainActivity.class).setup().get());
        home.getHomeFManager().openCarousel(CarouselType.SPORTS);
        assertTrue(home.getHomeFManager().getCurrentApplicationFragment() instanceof AZSportsFragment);
        // Sports in adapter order with their counts; Basketball shows no count text.
        assertEquals("[Football, 2, >, Tennis, 1, >, Basketball, >]", texts().toString());

        tap("Football");
        // The regions header is the localized resource upper-cased, so the check holds whatever
        // the resource says.
        String countries = RuntimeEnvironment.getApplication().getString(R.string.regions_a_z_countries).toUpperCase();
        assertEquals("[" + countries + ", Austria, 1, >, Germany, 1, >]", texts().toString());

        tap("Austria");
        List<String> leagues = texts();
        // containsAll rather than equality, since the leagues list may show more texts than these.
        assertTrue(leagues.toString(), leagues.containsAll(Arrays.asList("Bundesliga", "Austria", "1")));

        tap("Bundesliga");
        List<String> events = texts();
        // Only order is checked: the league header has to come before the event row.
        assertTrue(events.toString(), events.indexOf("BUNDESLIGA") >= 0
                && events.indexOf("BUNDESLIGA") < events.indexOf("Rapid Wien - Sturm Graz"));

        tap("Rapid Wien - Sturm Graz");
        // The event page in front is for event 101.
        assertEquals(101L, ((EventFragment) home.getHomeFManager().getCurrentApplicationFragment()).getEvent().getId().longValue());
        // Each press has to report that it was handled: the first leaves the event page, the
        // second leaves the events list.
        assertTrue(home.getHomeFManager().onActivityBackPressed());
        assertTrue(home.getHomeFManager().onActivityBackPressed());
        assertEquals(leagues, texts());
    }

    @Test
    public void theBetSlipsTodayRowOpensTodaysSportsAndATapKeepsToToday() throws Exception {
        // Bayern Munich - Borussia Dortmund (Germany) starts the day after
        JSONObject data = backend.data();
        // Moves the second event's start so the Today filter counts one football event, where the
        // A-Z list counted two, and Germany drops from the regions.
        data.getJSONObject("content").getJSONArray("events").getJSONObject(1).getJSONObject("details").put("starts_at", "2026-12-18T18:00:00Z");
        backend.setData(data);
        showHome(Robolectric.buildActivity(MainActivity.class).setup().get());
        home.getHomeFManager().onBetslipClick();
        // The Today row opens the sports list filtered to today's events, where sports with no
        // event today, such as Basketball, are left out.
        tap(home.getString(R.string.home_tab_today));
        assertEquals("[Football, 1, >, Tennis, 1, >]", texts().toString());

        tap("Football");
        String countries = RuntimeEnvironment.getApplication().getString(R.string.regions_a_z_countries).toUpperCase();
        // The filter carries down a level: Football's regions list only Austria, with its one
        // event.
        assertEquals("[" + countries + ", Austria, 1, >]", texts().toString());
    }

    @Test
    public void aLinksMarketTemplateIsKeptDownToTheEventsWhereAChosenOneShowsAtOnce() throws Exception {
        // the sample's Rapid Wien - Sturm Graz has a market of the template "Total goals" (2)
        openLink("betdroid://sports/SportID/1?MarketTemplateID=2");
        tap("Austria");
        tap("Bundesliga");
        // Waits for a Total goals selection, whose label and odds sit in one view joined by a
        // newline.
        button("Over 2.5\n1.85");
        // The chooser marks the link's template, not the sport's default Result.
        assertTrue(button("Total goals").isSelected() && !button("Result").isSelected());

        // from the link's filter back to the sport's chosen template: a new load
        tap("Result");
        // Waiting for the home side's Result odds shows that the load for Result has come in.
        button("Rapid Wien\n2.10");
        assertTrue(button("Result").isSelected());
        // Counted after the Result load, so any further league events request would raise the
        // number.
        long requests = leagueEventsRequests();
        // Clicked directly, without tap's idle, to check that the odds show with no further
        // main-looper time.
        button("Total goals").performClick();
        assertTrue(texts().toString(), texts().contains("Over 2.5\n1.85") && button("Total goals").isSelected());
        // An unchanged count means going back to Total goals reused the data loaded earlier
        // instead of requesting it again.
        assertEquals(requests, leagueEventsRequests());
    }

    @Test
    public void aLeagueHeadersBellFollowsTheLoginsLiveAlerts() throws Exception {
        // Enables live alerts in the shared app config and clears any subscriptions left from
        // before, so the bell starts off.
        AppConfig.instance().setFeaturesConfig(new Gson().fromJson("{\"enableLiveAlerts\":true}", FeaturesConfig.class));
        LiveAlertsManager.instance().setSubscriptions(null);
        // The link opens the events of league 31 in region 6 of sport 1.
        openLink("betdroid://sports/SportID/1/RegionID/6/League/31");
        // Waits for the event row, so the league header is on screen before the bell is read.
        button("Rapid Wien - Sturm Graz");
        View screen = home.getHomeFManager().getCurrentApplicationFragment().getView();
        assertFalse(screen.findViewById(R.id.league_live_alert_icon).isSelected());

        // the login brings the sample's subscription of league 31: the shown header's bell follows
        Authorize.instance().onLogin(new JSONObject("{\"userName\":\"anna\",\"ssoToken\":\"t\",\"sessionToken\":\"s\",\"userToken\":\"u\"}"));
        // Subscriptions arrive after the login, so the bell is polled until it turns selected or
        // 400 rounds pass.
        for (int i = 0; i < 400 && !screen.findViewById(R.id.league_live_alert_icon).isSelected(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(screen.findViewById(R.id.league_live_alert_icon).isSelected());
        // The colour is kept while the bell is on, to compare after it is switched off.
        int bellOn = ((TextView) screen.findViewById(R.id.league_live_alert_icon)).getCurrentTextColor();

        // the bell's screen switched off, Done: back on the list, the bell is off
        screen.findViewById(R.id.league_live_alert_icon).performClick();
        // The bell opened the league's alerts screen, now the fragment in front; its events
        // container is polled until rows arrive.
        View alerts = home.getHomeFManager().getCurrentApplicationFragment().getView();
        for (int i = 0; i < 400 && ((ViewGroup) alerts.findViewById(R.id.league_events_container)).getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        // Tapping the activate section switches the subscription off, since it was on, and Done
        // closes the screen.
        alerts.findViewById(R.id.league_alerts_activate_section).performClick();
        alerts.findViewById(R.id.live_alerts_done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Done returns to the same league view object, so the screen field still holds the bell
        // being checked.
        assertEquals(screen, home.getHomeFManager().getCurrentApplicationFragment().getView());
        assertFalse(screen.findViewById(R.id.league_live_alert_icon).isSelected());
        // on and off are told apart by colour
        assertNotEquals(bellOn, ((TextView) screen.findViewById(R.id.league_live_alert_icon)).getCurrentTextColor());
    }

    /** The innermost clickable view of the list in front that shows the text, once the list shows it. */
    private View button(String text) throws Exception {
        // Unlike texts, every row is searched each round, and the first row holding a match ends
        // the wait. After 400 rounds without a match it fails, naming the text.
        for (int i = 0; i < 400; i++) {
            // Looked up again each round because the fragment in front may change while waiting.
            ListView list = (ListView) home.getHomeFManager().getCurrentApplicationFragment().getView().findViewById(android.R.id.list);
            for (int row = 0; list.getAdapter() != null && row < list.getAdapter().getCount(); row++) {
                View found = clickableWith(list.getAdapter().getView(row, null, list), text);
                if (found != null) {
                    return found;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        throw new AssertionError(text + " not listed");
    }

    private long leagueEventsRequests() {
        // Counts the recorded requests whose path ends with the league events endpoint.
        return backend.requests().stream().filter(r -> r.path.endsWith("/Content/LeagueEvents")).count();
    }

    @Test
    public void aTournamentListsItsGroupsAndAGroupOpensItsLeague() throws Exception {
        showHome(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Hands the tournament data held by PosManager to the carousel provider, so the Bundesliga
        // item exists and its content description can be opened as a breadcrumb.
        CarouselProvider.instance().updateTournaments(PosManager.instance().getSiteCoreSpecialTournamentData());
        home.getHomeFManager().showBreadCrumbFragment(CarouselProvider.instance().getTournamentItem("Bundesliga").getContentDescription(),
                true, SlideDirection.RIGHT);
        assertTrue(home.getHomeFManager().getCurrentApplicationFragment() instanceof TournamentListFragment);
        // The tournament lists its groups under the upper-cased sport header.
        assertEquals("[FOOTBALL, Austria, >]", texts().toString());

        tap("Austria");
        List<String> events = texts();
        // The group opens its league's events, with the header before the event row.
        assertTrue(events.toString(), events.indexOf("BUNDESLIGA") >= 0
                && events.indexOf("BUNDESLIGA") < events.indexOf("Rapid Wien - Sturm Graz"));
    }
}
