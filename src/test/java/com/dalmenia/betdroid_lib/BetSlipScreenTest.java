/*
 * Drives the bet slip and my bets screens end to end under Robolectric against a backend server
 * started by PosManagerTest. Each test opens a deep link through DeepLinkActionActivity, builds
 * whichever activity that starts, then taps views, pushes hub messages or edits the backend's
 * data. Answers arrive on other threads, so every check polls with waitFor, which advances the
 * main looper's clock in steps until the screen or the recorded requests show the expected state.
 * setUp applies the backend's config and logs in before each test; tearDown destroys the opened
 * activity and turns off the feature flags that some tests switch on.
 */
package com.dalmenia.betdroid_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.betslip.BetSlipFragment;
import com.dalmenia.betdroid_lib.betslip.EmptyBetSlipFragment;
import com.dalmenia.betdroid_lib.betslip.QuickBetFragment;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigParser;
import com.dalmenia.betdroid_lib.betslip.confirmation.BetPlacementConfirmationFragment;
import com.dalmenia.betdroid_lib.deeplinking.DeepLinkActionActivity;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.pos.PosManagerTest;
import com.dalmenia.betdroid_lib.ui.fragment.BetProtectorFragment;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.activity.PaymentWebViewActivity;
import com.google.gson.JsonParser;
import com.otherlevels.android.sdk.OlAndroidLibrary;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;

/**
 * The bet slip screen: filled from its deep link, a free bet, a stake typed on the keyboard, placed and confirmed; live odds;
 * system types. My bets' cash-out offers as the hub pushes them and the backend answers them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: the slip shows both selections above its footer
public class BetSlipScreenTest {

    /**
     * Started again in every setUp; tests read its served data and the requests it recorded, and
     * some edit the data.
     */
    private BackendServer backend;
    /**
     * Set by open so that tearDown can pause, stop and destroy the activity; stays null in a test
     * that opens none.
     */
    private ActivityController<? extends Activity> home;

    @Before
    public void setUp() throws Exception {
        backend = PosManagerTest.startBackend();
        JSONObject data = backend.data();
        // Points the app's base url at this server, so every request the app makes lands here and
        // is recorded.
        data.getJSONObject("config").getJSONObject("Bca").put("baseUrl", backend.url());
        backend.setData(data);
        // The config is wrapped under DYNACON_CONFIG, the shape the parser reads, and applied as
        // if the app had loaded it.
        AppConfig.instance().apply(new DynaconConfigParser().parseDynaconConfigInfo(
                new JSONObject().put("DYNACON_CONFIG", data.getJSONObject("config")).toString()));
        // The login starts the account requests whose answers the slip needs, among them the free
        // bet.
        Authorize.instance().onLogin(new JSONObject("{\"userName\":\"anna\",\"ssoToken\":\"t\",\"sessionToken\":\"s\",\"userToken\":\"u\"}"));
        // the login's account data (its free bet) is there before the slip opens; its last job asks the live alerts
        waitFor("the login's account data", () -> backend.requests().stream().anyMatch(r -> r.path.endsWith("/LiveAlerts/Subscriptions")));
        // The wait only sees the live-alerts request go out; the half second lets its answer come
        // back, and idle then runs what it posted on the main thread.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The backend stays up until the JVM ends, as in HubLiveUpdatesTest: the app may still be leaving its hub groups. */
    @After
    public void tearDown() {
        if (home != null) home.pause().stop().destroy(); // its keyboard stops listening to logins
        // These flags live on in AppConfig.instance() after the tests that turn them on, so they
        // are turned off for the next test.
        AppConfig.instance().getFeaturesConfig().setEnableMaxStake(false);
        AppConfig.instance().getFeaturesConfig().setEnableProtector(false);
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Uses a 100 ms step on the looper's clock.
        waitFor(what, 100, condition);
    }

    /** Runs the main looper in steps of stepMillis until the condition holds, for at most 20 s. */
    private static void waitFor(String what, long stepMillis, BooleanSupplier condition) throws InterruptedException {
        // The deadline is on the wall clock, since idleFor moves only the looper's own clock; with
        // idling taking no time, 25 ms sleeps allow about 800 rounds.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            // idleFor also runs messages posted with a delay (timers, animations) that fall due
            // within the step, not only those ready now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            if (condition.getAsBoolean()) {
                return;
            }
            // The sleep lets network threads deliver answers between steps.
            Thread.sleep(25);
        }
        // The message names what never came, for example "no bet slip".
        fail("no " + what);
    }

    /** The home screen that the bet slip deep link opens, with the slip in front. */
    private HomeActivity openSlip(String query) throws Exception {
        // The query is appended to the link, for example resultids=20001&type=single&stake=10 for
        // one single with a stake of 10.
        HomeActivity activity = open("betslip?" + query);
        // The slip is put in front only after the home screen is running, so its fragment is
        // awaited rather than expected at once.
        waitFor("bet slip", () -> activity.getHomeFManager().getCurrentApplicationFragment() instanceof BetSlipFragment);
        return activity;
    }

    /** The home screen that a deep link opens. */
    private HomeActivity open(String target) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("betdroid://" + target));
        // setup creates and resumes the deep link activity; the intent it starts may appear only
        // after the looper has run, hence the wait below.
        Robolectric.buildActivity(DeepLinkActionActivity.class, link).setup();
        // A one-element array carries the intent out of the lambda, which may only capture
        // effectively final locals.
        Intent[] started = new Intent[1];
        waitFor("home screen", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> home = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
        // Kept in the field so that tearDown can take it down.
        this.home = Robolectric.buildActivity(home, started[0]).setup();
        return (HomeActivity) this.home.get();
    }

    /** The first betslip of the last PlaceBet request that reached the stand-in; null before any. */
    private JSONObject lastPlacedBetslip() throws Exception {
        JSONObject placed = null;
        for (BackendServer.Request r : backend.requests()) {
            // Each later PlaceBet request overwrites the earlier one, so the last wins; its body
            // is a JSON array of betslips and only the first is kept.
            if (r.path.endsWith("/Betting/PlaceBet")) placed = new JSONArray(r.body).getJSONObject(0);
        }
        return placed;
    }

    private static boolean shows(HomeActivity activity, String text) {
        // contains on the list matches a whole visible text, so "3.84" must be the full text of
        // some view, not part of one.
        return Screens.visibleTexts(activity.getWindow().getDecorView()).contains(text);
    }

    private static void tap(HomeActivity activity, int id) {
        View view = activity.findViewById(id);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at point (1, 1) go through the view's own touch handling,
        // unlike performClick, so touch listeners run too.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // The click is posted on the up event, so the looper is idled to run it before the tap
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMultiFromTheDeepLinkTakesAKeyboardStakeIsPlacedAndConfirmed() throws Exception {
        // The two picks have odds of 1.60 and 2.40, as the placed request shows below, so the
        // multi's total odds are 1.6 × 2.4 = 3.84.
        HomeActivity activity = openSlip("resultids=20001,30001&type=multi&stake=10");
        waitFor("the total odds", () -> shows(activity, "3.84"));
        // opened after the login, the slip is not in free-bet mode: the link's stake counts
        assertTrue(shows(activity, "38.40 EUR"));
        // the free bets row makes the free bet the stake, not won back; used later, the link's stake counts again
        Screens.find(activity.getWindow().getDecorView(), activity.getString(R.string.betslip_header_freebet_label)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the free bet as stake, 28.40 is 38.40 less the 10 staked, which is not paid back.
        assertTrue(shows(activity, "28.40 EUR"));
        tap(activity, R.id.freebet_bar_use_later_button);
        assertTrue(shows(activity, "38.40 EUR"));

        // Opening the keyboard and typing 2 then 7 enters a stake of 27.
        tap(activity, R.id.bslip_stake_input);
        tap(activity, R.id.ssk_button_number_2);
        tap(activity, R.id.ssk_button_number_7);
        tap(activity, R.id.ssk_ok_button);
        // 27 × 3.84 = 103.68.
        waitFor("the typed stake's winnings", () -> shows(activity, "103.68 EUR"));

        // The first tap opens the options and relabels the button; only the second tap, further
        // down, places the bet.
        tap(activity, R.id.bet_placement_button);
        String placeBet = activity.getString(R.string.place_bet_ref);
        waitFor("the place button", () -> shows(activity, placeBet));
        // the options open above the footer, whose totals and place button stay in view; their boxes have words
        View options = activity.findViewById(R.id.bslip_options_controls_container);
        // The options' bottom, after their slide, sits exactly on the footer's top, so the footer
        // is not covered.
        assertEquals(activity.findViewById(R.id.bslip_footer).getTop(), options.getBottom() + options.getTranslationY(), 0);
        assertTrue(shows(activity, "Push notifications") && shows(activity, "Skip the bet confirmation"));
        tap(activity, R.id.bet_placement_button);
        waitFor("confirmation", () -> activity.getHomeFManager().getCurrentApplicationFragment()
                instanceof BetPlacementConfirmationFragment);
        // the tracked confirmation carries the stake placed, not the picks' own single stakes
        List<String[]> events = OlAndroidLibrary.getInstance(activity).getAppEvents();
        // reduce keeps the last Bet Confirmation event; its second field holds the JSON that was
        // sent with it.
        String confirmed = events.stream().filter(e -> e[0].equals("Bet Confirmation")).reduce((a, b) -> b).get()[1];
        // The second bet in that JSON carries the stake of 27 typed on the keyboard.
        assertEquals(27, new JSONObject(confirmed).getJSONArray("bets").getJSONObject(1).getDouble("Stake"), 0);
        assertTrue(shows(activity, "103.68 EUR"));
        assertTrue(shows(activity, activity.getString(R.string.bslip_confirmation_close)));
        assertTrue(shows(activity, activity.getString(R.string.bslip_confirmation_keep_bets)));
        JSONObject placed = lastPlacedBetslip();
        assertNotNull(placed);
        // The multi goes to the backend with the type combo.
        assertEquals("combo", placed.getString("type"));
        assertEquals(27, placed.getDouble("stake"), 0);
        // 27 x 3.84 in cents, as shown
        assertEquals(103.68, placed.getDouble("maxPayout"), 0);
        assertEquals(1.6, placed.getJSONArray("bets").getJSONObject(0).getDouble("odds"), 0);
        assertEquals(2.4, placed.getJSONArray("bets").getJSONObject(1).getDouble("odds"), 0);
    }

    @Test
    public void backFromTheConfirmationTheEmptiedSlipGivesWayToTheEmptySlip() throws Exception {
        HomeActivity activity = openSlip("resultids=20001&type=single&stake=10");
        waitFor("the odds", () -> shows(activity, "1.60"));
        // Two taps: one opens the options, the next places the single.
        tap(activity, R.id.bet_placement_button);
        tap(activity, R.id.bet_placement_button);
        waitFor("confirmation", () -> activity.getHomeFManager().getCurrentApplicationFragment()
                instanceof BetPlacementConfirmationFragment);
        tap(activity, R.id.back_to_betslip_button);
        waitFor("the empty slip", () -> activity.getHomeFManager().getCurrentApplicationFragment() instanceof EmptyBetSlipFragment);
        // the slip with its placed bets went: nothing below draws a list of bets that are gone
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof BetSlipFragment));
    }

    @Test
    public void aStakeOverTheBalanceOpensTheCashierForTheAmountInstead() throws Exception {
        // Quick deposit is switched on by parsing the edited config again, only for this test.
        JSONObject config = backend.data().getJSONObject("config");
        config.getJSONObject("Cashier").put("enableQuickDeposit", true);
        AppConfig.instance().apply(new DynaconConfigParser().parseDynaconConfigInfo(
                new JSONObject().put("DYNACON_CONFIG", config).toString()));
        // The stake of 200 is above the balance, so placing opens the cashier instead of betting.
        HomeActivity activity = openSlip("resultids=20001&type=single&stake=200");
        waitFor("the odds", () -> shows(activity, "1.60"));
        tap(activity, R.id.bet_placement_button);
        String placeBet = activity.getString(R.string.place_bet_ref);
        waitFor("the place button", () -> shows(activity, placeBet));
        tap(activity, R.id.bet_placement_button);
        Intent[] cashier = new Intent[1];
        // the home screen's permission request (no component) may come first
        waitFor("the cashier", () -> (cashier[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && cashier[0].getComponent() != null);
        // The cashier's intent is built into its activity to read the url its web view loaded,
        // which carries the stake of 200.0 as the amount.
        Activity page = Robolectric.buildActivity(PaymentWebViewActivity.class, cashier[0]).setup().get();
        assertEquals("http://127.0.0.1:18480/en/cashier/deposit?place=BETSLIP_KEYBOARD&amount=200.0",
                shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
        // No PlaceBet request was sent.
        assertNull(lastPlacedBetslip());
    }

    @Test
    public void aLongPressOnAnOddsButtonPlacesAQuickBetOnItsSelection() throws Exception {
        HomeActivity activity = open("sports/SportID/1/RegionID/6/League/31");
        View[] odds = new View[1];
        // The odds button's text is the team's name and its odds on two lines.
        waitFor("the league's odds", () -> (odds[0] = Screens.find(activity.getWindow().getDecorView(), "Rapid Wien\n2.10")) != null);
        odds[0].performLongClick();
        waitFor("the quick bet", () -> activity.getHomeFManager().getCurrentApplicationFragment() instanceof QuickBetFragment);
        // A single tap places the quick bet; unlike the slip, there is no options step first.
        tap(activity, R.id.bet_placement_button);
        waitFor("the placed quick bet", () -> backend.requests().stream().anyMatch(r -> r.path.endsWith("/Betting/PlaceBet")));
        JSONObject placed = lastPlacedBetslip();
        assertTrue(placed.getBoolean("quickBet"));
        assertEquals("single", placed.getString("type"));
        // The league's odds button backs result 10001.
        assertEquals(10001, placed.getJSONArray("bets").getJSONObject(0).getLong("resultID"));
        String done = activity.getString(R.string.bslip_bet_placed_successfully);
        // The success message is looked for in the latest dialog's window, not in the activity's.
        waitFor("the placed dialog", () -> ShadowDialog.getLatestDialog() != null
                && Screens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(done));
        Map<String, String> tags = OlAndroidLibrary.getInstance(RuntimeEnvironment.getApplication()).getTags();
        // The tags record the event and the league of the bet just placed.
        assertEquals("101", tags.get("lastEventIDBacked"));
        assertEquals("31", tags.get("lastBetOnLeague"));
    }

    @Test
    public void oddsPushedOverTheHubShowOnTheOpenSlip() throws Exception {
        HomeActivity activity = openSlip("resultids=20001,30001&type=multi&stake=10");
        // The push is sent only once the app has joined the bet slip group, since an earlier one
        // may not reach it.
        backend.hub().awaitInvocation("joinBetSlipGroup", 20000);
        // Moves result 30001 to odds of 2.5, which the slip shows as 2.50.
        backend.hub().push("betContentHub", "updateObjects", JsonParser.parseString("{\"Updates\":[{\"Action\":\"Update\","
                + "\"Type\":\"BetSlip\",\"Initial\":false,\"Item\":{\"id\":30001,\"marketid\":3001,\"odds\":2.5,\"online\":true,"
                + "\"combo_prevention\":{\"minimum_combo\":1,\"restriction\":0}}}]}"));
        waitFor("the pushed odds", () -> shows(activity, "2.50"));
    }

    @Test
    public void aPickIsRemovedByTheDeleteThatItsCloseGlyphShows() throws Exception {
        HomeActivity activity = openSlip("resultids=20001,30001&type=multi&stake=10");
        waitFor("the total odds", () -> shows(activity, "3.84"));
        tap(activity, R.id.list_item_close_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the delete fades in
        // The delete is found by its text once it has faded in, then clicked.
        Screens.find(activity.getWindow().getDecorView(), activity.getString(R.string.menu_delete_one)).performClick();
        waitFor("the pick removed", () -> !shows(activity, "Bayern Munich"));
        // the single left: its stake and winnings, and the header's count
        assertTrue(shows(activity, "12.00 EUR"));
        // The header's badge counts the one pick left.
        assertEquals("1", ((TextView) activity.findViewById(R.id.menu_betslip_actionview).findViewById(R.id.container)).getText().toString());
    }

    @Test
    public void theKeyboardKeepsTwoDecimalsAndRefusesAStakeBelowTheMinimum() throws Exception {
        HomeActivity activity = openSlip("resultids=20001,30001&type=multi&stake=10");
        waitFor("the total odds", () -> shows(activity, "3.84"));
        tap(activity, R.id.bslip_stake_input);
        // Point, 1, 2, 3: the third decimal is dropped, so the stake reads 0.12.
        tap(activity, R.id.ssk_button_number_point);
        tap(activity, R.id.ssk_button_number_1);
        tap(activity, R.id.ssk_button_number_2);
        tap(activity, R.id.ssk_button_number_3);
        assertEquals("0.12", ((TextView) activity.findViewById(R.id.ssk_stake_value)).getText().toString());
        // OK stays disabled because 0.12 is below the minimum stake.
        assertFalse(activity.findViewById(R.id.ssk_ok_button).isEnabled());
    }

    @Test
    public void maxAsksTheBackendForTheMaxStake() throws Exception {
        JSONObject data = backend.data();
        // The backend answers the max stake request with 40.
        data.getJSONObject("betting").put("maxStake", 40);
        backend.setData(data);
        AppConfig.instance().getFeaturesConfig().setEnableMaxStake(true);
        HomeActivity activity = openSlip("resultids=20001,30001&type=multi&stake=10");
        waitFor("the total odds", () -> shows(activity, "3.84"));
        tap(activity, R.id.bslip_stake_input);
        // The fifth preset key asks the backend for the max stake rather than adding a fixed
        // amount.
        tap(activity, R.id.ssk_predefined_stake_value_5);
        waitFor("the max stake", () -> "40".equals(((TextView) activity.findViewById(R.id.ssk_stake_value)).getText().toString()));
    }

    @Test
    public void aLoginWithTheKeyboardOpenReachesItWithTheBalance() throws Exception {
        AppConfig.instance().getFeaturesConfig().setEnableMaxStake(true);
        HomeActivity activity = openSlip("resultids=20001,30001&type=multi&stake=10");
        waitFor("the total odds", () -> shows(activity, "3.84"));
        tap(activity, R.id.bslip_stake_input);
        // Logging out and back in while the keyboard is open; the key that needs the balance must
        // be enabled once the new login's data arrives.
        Authorize.instance().logout(activity, true);
        shadowOf(Looper.getMainLooper()).idle();
        Authorize.instance().onLogin(new JSONObject("{\"userName\":\"anna\",\"ssoToken\":\"t\",\"sessionToken\":\"s\",\"userToken\":\"u\"}"));
        waitFor("the balance", () -> Authorize.instance().getAuthorizeData() != null);
        assertTrue(activity.findViewById(R.id.ssk_predefined_stake_value_5).isEnabled());
    }

    @Test
    public void aChosenProtectorIsSentWithTheMulti() throws Exception {
        AppConfig.instance().getFeaturesConfig().setEnableProtector(true);
        HomeActivity activity = openSlip("resultids=20001,30001&type=multi&stake=10");
        waitFor("the total odds", () -> shows(activity, "3.84"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bslip_bet_protector_btn).getVisibility());
        tap(activity, R.id.bslip_bet_protector_btn);
        waitFor("the protector", () -> activity.getHomeFManager().getCurrentVisibleFragment() instanceof BetProtectorFragment);
        ListView protectors = activity.findViewById(R.id.protectors_list);
        // Picks the protector at position 1 in the list, the second one.
        protectors.performItemClick(null, 1, 1);
        tap(activity, R.id.protector_accept_btn);
        waitFor("the slip", () -> activity.getHomeFManager().getCurrentVisibleFragment() instanceof BetSlipFragment);
        tap(activity, R.id.bet_placement_button);
        // Two taps: one opens the options, the next places the multi.
        tap(activity, R.id.bet_placement_button);
        waitFor("the placed multi", () -> backend.requests().stream().anyMatch(r -> r.path.endsWith("/Betting/PlaceBet")));
        JSONObject insurance = lastPlacedBetslip().getJSONObject("insurance");
        // Both picks of the multi are insured, at the price of 1.5.
        assertEquals(2, insurance.getInt("NumberOfPicksInsured"));
        assertEquals(1.5, insurance.getDouble("price"), 1e-9);
    }

    @Test
    public void theModeTabsAreNamedAndAChosenSystemTypeGivesItsBetsAndWinnings() throws Exception {
        JSONObject data = backend.data();
        JSONArray events = data.getJSONObject("content").getJSONArray("events");
        // Copies the third event with its odds of 2.4 turned into 2.
        String tennis = events.getJSONObject(2).toString().replace("\"odds\":2.4", "\"odds\":2");
        // Replacing every "30" gives four copies whose result ids are 60001, 70001, 80001 and
        // 90001, each at odds of 2.
        for (String id : new String[] {"6", "7", "8", "9"}) events.put(new JSONObject(tennis.replace("30", id + "0")));
        HomeActivity activity = openSlip("resultids=60001,70001,80001,90001&type=system&stake=2");
        // Four picks open as System 2/4.
        waitFor("the system", () -> shows(activity, "System 2/4"));
        assertTrue(shows(activity, "Single") && shows(activity, "Multi") && shows(activity, "System"));
        tap(activity, R.id.bslip_stake_system_chooser);
        View rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((View) Screens.find(rows, "System 3/4").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = Screens.visibleTexts(activity.getWindow().getDecorView());
        // The number of bets is the text that follows its label.
        assertEquals("4", texts.get(texts.indexOf(activity.getString(R.string.bets_number)) + 1));
        // four trebles at 8.00 on 2.00 each
        assertTrue(shows(activity, "8.00 EUR"));
        // Four bets at 2.00 make 8.00 staked, and each treble pays 2.00 × 2 × 2 × 2 = 16.00, so 4
        // × 16.00 = 64.00.
        assertTrue(shows(activity, "64.00 EUR"));
    }

    @Test
    public void theFreeBetLabelTurnsFreeBetModeOnAndAPlacedFreeBetIsUsedUp() throws Exception {
        HomeActivity activity = openSlip("resultids=20001,30001&type=multi&stake=10");
        waitFor("the total odds", () -> shows(activity, "3.84"));
        Screens.find(activity.getWindow().getDecorView(), activity.getString(R.string.betslip_header_freebet_label)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(activity, "28.40 EUR"));
        tap(activity, R.id.bet_placement_button);
        tap(activity, R.id.bet_placement_button);
        waitFor("the placed free bet", () -> backend.requests().stream().anyMatch(r -> r.path.endsWith("/Betting/PlaceBet")));
        // The placed multi carries the id of the login's free bet, 11.
        assertEquals(11, lastPlacedBetslip().getLong("freeBetId"));
    }

    /**
     * Runs the main looper in steps of 10 ms until the condition holds; the screen's frames run only as the clock
     * moves, so the bet list's 5 s refresh and a cash-out's 10 s message stay ahead.
     */
    private static void waitCloselyFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Pausing the choreographer is not undone here, so it stays paused for the rest of the
        // test.
        ShadowChoreographer.setPaused(true);
        waitFor(what, 10, condition);
    }

    @Test
    public void aCashOutValuePushedOverTheHubShowsAtOnceOnTheOpenBetAndItsDetails() throws Exception {
        HomeActivity activity = open("mybets");
        String at = activity.getString(R.string.cash_out_at);
        // Before any push, the open bet shows the backend's offer of 12.50.
        waitFor("the open bet's offer", () -> shows(activity, at + " 12.50 EUR"));
        // Waits until the app has joined the cash-out group, since a push sent earlier may be
        // lost.
        backend.hub().awaitInvocation("JoinEarlyPayoutGroup", 20000);
        // Raises the offer on bet 900001 to 14.
        backend.hub().push("betContentHub", "updateEarlyPayout",
                JsonParser.parseString("{\"possible\":true,\"value\":14,\"bet_number\":\"900001\"}"));
        waitCloselyFor("the pushed value", () -> shows(activity, at + " 14.00 EUR"));

        tap(activity, R.id.mybet_card_content_layout);
        // The view may not exist until the details are inflated, so null is checked before
        // isShown.
        waitFor("the details", () -> activity.findViewById(R.id.my_bet_betslip_id_value) != null
                && activity.findViewById(R.id.my_bet_betslip_id_value).isShown());
        // A second push, raising the offer to 15, must reach the details screen too.
        backend.hub().push("betContentHub", "updateEarlyPayout",
                JsonParser.parseString("{\"possible\":true,\"value\":15,\"bet_number\":\"900001\"}"));
        waitCloselyFor("the value pushed to the details", () -> shows(activity, at + " 15.00 EUR"));
    }

    @Test
    public void aCashOutOfAnOfferThatMovedMeanwhileIsRefusedAsChanged() throws Exception {
        HomeActivity activity = open("mybets");
        waitFor("the open bet's offer", () -> shows(activity, activity.getString(R.string.cash_out_at) + " 12.50 EUR"));
        // The backend's offer moves to 13 while the screen still shows 12.50.
        backend.data().getJSONObject("earlyPayout").getJSONObject("900001").put("earlyPayoutValue", 13);
        backend.data().getJSONObject("cashOut").put("pendingFirst", false);
        ShadowChoreographer.setPaused(true); // the cash-out's 10 s animation runs no faster than the clock
        tap(activity, R.id.my_bets_cash_out);
        // The first tap opens the confirm dialog; accepting it arms the cash-out, and the second
        // tap sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.cash_out_button_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(activity, R.id.my_bets_cash_out);
        String changed = activity.getString(R.string.cash_out_error_amount_changed);
        waitCloselyFor("the refusal", () -> shows(activity, changed));
        JSONObject asked = null;
        // The last CashOut request wins; it asked for the 12.5 shown, not the backend's 13, which
        // is why it is refused as changed.
        for (BackendServer.Request r : backend.requests()) {
            if (r.path.endsWith("/EarlyPayout/CashOut")) asked = new JSONObject(r.body);
        }
        assertEquals(12.5, asked.getDouble("earlyPayoutValue"), 0);
    }
}
