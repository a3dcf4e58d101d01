/*
 * Tests deep links in two ways. follow() launches DeepLinkActionActivity with a VIEW intent, waits
 * for it to finish, opens the MainActivity intent it started and reads the current fragment; run()
 * builds the action straight from DeepLinkActionFactory and returns the intent it starts from a
 * plain activity. Each test gets a fresh BackendServer loaded from a sample file, whose URL is
 * saved as the config host, and config() replaces the app config with one pointing the POS API at
 * that server. Login state is set directly through Authorize or Session, and stopBackend logs out
 * before stopping the server.
 */
package com.dalmenia.betdroid_lib.deeplinking.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.AppState;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.deeplinking.DeepLinkActionActivity;
import com.dalmenia.betdroid_lib.freebet.FreebetOverviewFragment;
import com.dalmenia.betdroid_lib.gcm.DeepLinkHandler;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigParser;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.login.AutoLoginHelper;
import com.dalmenia.betdroid_lib.my_bets.MyBetsFragment;
import com.dalmenia.betdroid_lib.pos.MyBetsStatusFilter;
import com.dalmenia.betdroid_lib.ui.activity.CommonWebViewActivity;
import com.dalmenia.betdroid_lib.ui.activity.WebCasinoGamesActivity;
import com.dalmenia.betdroid_lib.ui.fragment.AccountInfoFragment;
import com.dalmenia.betdroid_lib.ui.fragment.LoginFragment;
import com.dalmenia.betdroid_lib.login.Session;
import com.dalmenia.betdroid_lib.ui.fragment.BetSearchListFragment;
import com.dalmenia.betdroid_lib.ui.fragment.BettingSettingsFragment;
import com.dalmenia.betdroid_lib.ui.fragment.LobbyPageFragment;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;
import com.dalmenia.betdroid_lib.ui.fragment.NavigableFragment;
import com.dalmenia.betdroid_lib.ui.fragment.SearchFragment;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** Deep links through DeepLinkActionActivity to the home screen's screens, and the links' path rules. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(new File("stubs/data/backend-sample.json"), 0);
        // Saves the server's URL as the app's config host.
        Prefs.setLastAvailableConfigHost(RuntimeEnvironment.getApplication(), backend.url());
    }

    @After
    public void stopBackend() {
        // Logs out first, so a login made in one test is not carried into the next.
        Authorize.instance().logout(BetdroidApplication.instance(), false);
        backend.stop();
    }

    private static void login() throws Exception {
        // A session for user anna with SSO token sso; the placeholder checks further down rely on
        // both values.
        Authorize.instance().onLogin(new JSONObject("{\"userName\":\"anna\",\"ssoToken\":\"sso\",\"sessionToken\":\"s1\",\"userToken\":\"u1\"}"));
    }

    /** The start-up config: portal pages, features and casino as given, the POS API on the stand-in. */
    private void config(String features, boolean casino) {
        // Only the features and casino flags vary per test; the portal paths /reg, /se, /promo?id=
        // and /game/ are the ones the expected URLs are built from.
        AppConfig.instance().apply(new DynaconConfigParser().parseDynaconConfigInfo("{\"DYNACON_CONFIG\":{"
                + "\"Services\":{\"posApiUrl\":[\"" + backend.url() + "\"]},"
                + "\"Portal\":{\"enable\":true,\"portalUrl\":\"http://p\",\"registrationPath\":\"/reg\",\"selfExclusionPath\":\"/se\","
                + "\"promotionDetailPath\":\"/promo?id=\",\"casinoGamePath\":\"/game/\"},"
                + "\"Features\":" + features + ",\"Casino\":{\"enable\":" + casino + "}}}"));
    }

    /** Runs the link's action as the deep link activity does, and returns the intent it starts. */
    private static Intent run(String link) {
        DeepLinkAction action = DeepLinkActionFactory.getInstance(Uri.parse(link));
        // An action that rejects its URI is replaced by invalidActionMock, so the assertions see
        // what an unknown link leads to.
        if (!action.isValidActionUri()) {
            action = DeepLinkActionFactory.invalidActionMock();
        }
        // doInBackground is called directly on the test thread, before the action runs against a
        // freshly set-up plain activity.
        action.doInBackground();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        action.runExternalDeeplink(activity);
        // The intent the action started, read from the activity's shadow.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String url(Intent intent) {
        return intent.getStringExtra("intent.extra.transferred.url");
    }

    /** Runs the link through the deep link activity (after the start-up config) and opens the home intent it starts. */
    private static MainActivity follow(String link) throws Exception {
        Activity deepLink = Robolectric.buildActivity(DeepLinkActionActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // Waits up to 400 × 25 ms = 10 s for the deep-link activity to finish.
        for (int i = 0; i < 400 && !deepLink.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The home intent is taken from the application's shadow and must target MainActivity.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Idling lets pending fragment work run before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static NavigableFragment screen(MainActivity home) {
        // Null when no screen was opened, which is how the tests tell that a link only opened the
        // app.
        return home.getHomeFManager().getCurrentApplicationFragment();
    }

    @Test
    public void linksOpenTheirScreensAndUnknownOrMalformedLinksOpenTheApp() throws Exception {
        assertTrue(screen(follow("betdroid://highlights")) instanceof LobbyPageFragment);

        NavigableFragment search = screen(follow("betdroid://search?q=Bayern%20Munich"));
        assertTrue(search instanceof SearchFragment);
        // %20 in the query is decoded into a space in the search field.
        assertEquals("Bayern Munich", ((EditText) search.getView().findViewById(R.id.search_field)).getText().toString());

        // push links go to the portal page (NAVIGATE_TO)
        WebView page = follow("betdroid://open").webContainer.getWebView();
        DeepLinkHandler.getInstance().handlePushNavigation("betdroid://navigation?url=http%3A%2F%2Fh%2Fsports");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().matches(".*NAVIGATE_TO.*h.*sports.*"));
        DeepLinkHandler.getInstance().handlePushNavigation("mailto:a@b.c"); // no host: handed to the page as it is
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("mailto:a@b.c"));

        // Both an unknown host and an extra path segment after a known one lead to no screen.
        assertNull(screen(follow("betdroid://nosuchpage/1")));
        assertNull(screen(follow("betdroid://highlights/extra")));
    }

    @Test
    public void aLoginRequiredScreenOpensAfterTheLogin() throws Exception {
        // With the session cleared, the betting settings link cannot open its screen yet.
        Session.instance().clear();
        MainActivity home = follow("betdroid://betsettings");
        assertNull(screen(home));

        // A LOGIN message from the web page logs in; the pending screen then opens and its
        // post_login_fragment extra is no longer on the intent.
        home.webContainer.messageFromWeb("{\"eventName\":\"LOGIN\",\"parameters\":{\"userName\":\"anna\",\"ssoToken\":\"sso\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(home) instanceof BettingSettingsFragment);
        assertFalse(home.getIntent().hasExtra("post_login_fragment"));
        Session.instance().clear();
    }

    @Test
    public void todayOpensTheListOfTodaysEventsOfTheSport() throws Exception {
        // No features and casino off.
        config("{}", false);
        NavigableFragment today = screen(follow("betdroid://today/SportID/1"));
        assertTrue(today instanceof BetSearchListFragment);
        ListView list = (ListView) today.getView().findViewById(android.R.id.list);
        // Events load asynchronously: up to 400 rounds of idling the looper for 25 ms and sleeping
        // 25 ms until the adapter has rows.
        for (int i = 0; i < 400 && list.getAdapter().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        View austria = list.getAdapter().getView(1, null, list);
        assertEquals("Austria", ((TextView) austria.findViewById(R.id.label)).getText().toString());
        // The list must come from a Regions request with type=Today; the request log is the
        // failure message.
        assertTrue(backend.requests().toString(), backend.requests().stream().anyMatch(r -> r.path.endsWith("/Content/Regions")
                && r.query.contains("type=Today")));
    }

    @Test
    public void accountMyBetsAndFreeBetsOpenForALoggedInUser() throws Exception {
        config("{\"enableFreeBets\":true}", false);
        login();
        assertTrue(screen(follow("betdroid://account")) instanceof AccountInfoFragment);
        assertTrue(screen(follow("betdroid://freebets")) instanceof FreebetOverviewFragment);
        NavigableFragment myBets = screen(follow("betdroid://mybets?filter=LOST"));
        assertTrue(myBets instanceof MyBetsFragment);
        // filter=LOST reaches the fragment as MyBetsStatusFilter.LOST's ordinal.
        assertEquals(MyBetsStatusFilter.LOST.ordinal(), myBets.getArguments().getInt("status_filter_extra"));
    }

    @Test
    public void myBetsFiltersAndPortalPages() throws Exception {
        config("{\"enableMyBonuses\":false}", true);
        // Marks that no user was logged in before.
        AppState.wasLoggedIn.set(false);
        // "others" maps to CANCELLED.
        assertEquals(MyBetsStatusFilter.CANCELLED.ordinal(), run("betdroid://mybets?filter=others")
                .getBundleExtra("required_fragment_arguments").getInt("status_filter_extra"));
        // The key may be written "Filter", and the value EarlyPayout maps to CASHOUT.
        assertEquals(MyBetsStatusFilter.CASHOUT.ordinal(), run("betdroid://mybets?Filter=EarlyPayout")
                .getBundleExtra("required_fragment_arguments").getInt("status_filter_extra"));
        // filter=open passes no filter at all.
        assertTrue(run("betdroid://mybets?filter=open").getBundleExtra("required_fragment_arguments").isEmpty());

        // The link's query is kept and appended to portal URL plus registration path.
        assertEquals("http://p/reg?wm=12&backToPage=home", url(run("betdroid://portal/registration?wm=12&backToPage=home")));
        // Deposit while logged out goes to LoginFragment, with "deposit" kept as the portal page
        // to open after the login.
        Intent deposit = run("betdroid://portal/deposit");
        assertEquals(LoginFragment.class.getName(), deposit.getStringExtra("required_fragment"));
        assertEquals("deposit", deposit.getBundleExtra("post_login_portal_action").getString("post_login_portal_page"));
        // My bonuses is switched off by the config, and an unknown portal page likewise asks for
        // no login screen.
        assertNull(run("betdroid://portal/mybonuses").getStringExtra("required_fragment"));
        assertNull(run("betdroid://portal/nosuchpage").getStringExtra("required_fragment"));

        login();
        // Self-exclusion is the portal URL plus its path, with nothing appended.
        assertEquals("http://p/se", url(run("betdroid://portal/selfexclusion")));
        // Registration yields no URL while logged in, and in this state still none after logging
        // out.
        assertNull(url(run("betdroid://portal/registration")));
        Authorize.instance().logout(BetdroidApplication.instance(), false);
        assertNull(url(run("betdroid://portal/registration")));
    }

    @Test
    public void casinoPromotionsInAppAndLoginLinks() throws Exception {
        config("{\"enableMyPromotions\":true}", true);
        // Logged out, the game id is kept for after the login.
        assertEquals("7", run("betdroid://casino?gameid=7").getStringExtra("post_login_casino_game"));
        // The promotion id and product are appended to the promotion path, the space re-encoded as
        // %20.
        assertEquals("http://p/promo?id=42&product=a%20b", url(run("betdroid://promotions?id=42&product=a%20b")));
        Intent inApp = run("betdroid://inapp?link=http%3A%2F%2Fh%2F%7BUSERNAME%7D&isLoginRequired=true");
        // The decoded link is stored for after the login with its {USERNAME} placeholder left in
        // place.
        assertEquals("http://h/{USERNAME}", inApp.getStringExtra("post_login_internal_browser"));
        Bundle sso = run("betdroid://login?sso=s1&username=bob&source=mail").getBundleExtra("required_fragment_arguments");
        assertEquals("bob", sso.getString(LoginFragment.USERNAME_EXTRA));
        assertEquals("mail", sso.getString(LoginFragment.SOURCE_EXTRA));
        assertEquals("s1", sso.getString(LoginFragment.SSO_EXTRA));
        // Without an sso parameter no login arguments are passed, not even the username.
        assertTrue(run("betdroid://login?username=bob").getBundleExtra("required_fragment_arguments").isEmpty());
        AutoLoginHelper.getInstance().setBackgroundAutoLoginStarted(false);
        AutoLoginHelper.getInstance().setIgnoreAutologinAndFingerprint(false);
        AutoLoginHelper.getInstance().setUserCredentials("anna", "pa/ss", true, false);
        // Saves anna's credentials, so a link for bob is flagged below as a login by a different
        // customer.
        AutoLoginHelper.getInstance().saveUserCredentialsToKeychain();
        assertEquals("pa/ss", AutoLoginHelper.getInstance().getSavedUserCredentials().b);
        assertEquals("bob", run("betdroid://login?sso=s1&username=bob&source=mail").getStringExtra("different_customer_login"));

        login();
        Intent game = run("betdroid://casino?gameid=7");
        assertEquals(WebCasinoGamesActivity.class.getName(), game.getComponent().getClassName());
        // Portal URL plus casino game path plus the game id.
        assertEquals("http://p/game/7", url(game));
        // On the portal's host, {lang} becomes en, {USERNAME} anna and {SSO} the session's sso
        // token.
        assertEquals("http://p/en/anna/sso/", InAppAction.fillPlaceholders("http://p/{lang}/{USERNAME}/{SSO}/"));
        // the user's name and session go to the portal's host alone
        assertEquals("http://h/en///", InAppAction.fillPlaceholders("http://h/{lang}/{USERNAME}/{SSO}/"));
        // An in-app link without isLoginRequired opens CommonWebViewActivity straight away.
        assertEquals(CommonWebViewActivity.class.getName(), run("betdroid://inapp?link=http%3A%2F%2Fh").getComponent().getClassName());

        config("{\"enableMyPromotions\":false}", false);
        // With casino and promotions switched off, neither link yields a URL.
        assertNull(run("betdroid://casino?gameid=7").getStringExtra("intent.extra.transferred.url"));
        assertNull(run("betdroid://promotions?id=42").getStringExtra("intent.extra.transferred.url"));
    }
}
