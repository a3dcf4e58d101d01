/*
 * Runs PosManager and the login flow against a BackendServer that each test starts from a sample
 * JSON file, with the Services config rewritten so POS calls go back to that same server. setUp
 * starts the server before each test, and tearDown logs out and stops it, so each test begins
 * logged out against fresh data. Network work ends on other threads, so tests poll with waitFor
 * while draining the Robolectric main looper. The assertions then read the application's user
 * data, the balance broadcasts and the requests the server recorded.
 */
package com.dalmenia.betdroid_lib.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import android.support.v4.content.LocalBroadcastManager;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.exceptions.HttpConnectionError;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.ServicesConfig;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.login.AuthorizeData;
import com.dalmenia.betdroid_lib.settings.Taxation;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;
import com.dalmenia.betdroid_lib.util.Broadcast;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/** PosManager's calls against the backend stand-in, from the portal's login on. */
@RunWith(RobolectricTestRunner.class)
public class PosManagerTest {

    /**
     * Set in setUp and stopped in tearDown; tests change what the server answers through setData
     * between calls.
     */
    private BackendServer backend;

    /** Starts the stand-in on a free port with the sample data, its POS host pointed at itself. */
    public static BackendServer startBackend() throws Exception {
        // Port 0 lets the server pick a free port, so url() is only read after start returns.
        BackendServer backend = BackendServer.start(new File("stubs/data/backend-sample.json"), 0);
        JSONObject data = backend.data();
        // The Services object is edited in the JSON and then written back with setData, so the
        // server serves its own URL as the POS host.
        JSONObject services = data.getJSONObject("config").getJSONObject("Services");
        services.put("posApiUrl", new JSONArray().put(backend.url()));
        backend.setData(data);
        // The stored config host and the in-memory ServicesConfig both point at the server, so
        // code that reads either one reaches it.
        Prefs.setLastAvailableConfigHost(BetdroidApplication.instance(), backend.url());
        // Gson maps the same edited Services JSON, so the in-memory config matches what the server
        // serves.
        AppConfig.instance().setServicesConfig(new Gson().fromJson(services.toString(), ServicesConfig.class));
        return backend;
    }

    /**
     * Logs in with all four tokens; notLoggedInAndServerErrors shows that a login with only
     * ssoToken is refused on the user's POS calls.
     */
    static void login() throws Exception {
        Authorize.instance().onLogin(new JSONObject("{\"userName\":\"anna\",\"ssoToken\":\"sso\",\"sessionToken\":\"s1\",\"userToken\":\"u1\"}"));
    }

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
    }

    @After
    public void tearDown() {
        // Authorize is a singleton, so without this logout a login would carry into the next test.
        Authorize.instance().logout(BetdroidApplication.instance(), false);
        backend.stop();
    }

    /**
     * Polls at most 400 times with 25 ms sleeps (about 10 seconds), running queued main-looper
     * tasks each round; on timeout it returns without failing, so the assertions that follow
     * report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last idle runs tasks posted by the work that just finished, such as the balance
        // broadcast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void portalLoginFetchesBalanceSettingsAndFreeBets() throws Exception {
        // Each MY_BALANCE_UPDATED broadcast adds its CharSequence[] payload; index 0 is the
        // formatted amount and index 1 the currency, as the assertions read them.
        final List<CharSequence[]> balances = new ArrayList<>();
        LocalBroadcastManager.getInstance(BetdroidApplication.instance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                balances.add((CharSequence[]) intent.getSerializableExtra(Broadcast.EXTRA_DATA));
            }
        }, new IntentFilter(Broadcast.Event.MY_BALANCE_UPDATED.action()));
        JSONObject taxed = backend.data();
        // A taxRate of 0.05 in the account's configSettings is what makes
        // Taxation.hasGermanTaxation true after login.
        taxed.getJSONObject("account").put("configSettings", new JSONObject().put("taxRate", 0.05));
        backend.setData(taxed);
        // The login arrives as a message from the web page, so the real MainActivity is built to
        // get its webContainer.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> AppConfig.instance().isLoaded() && home.webContainer != null);

        home.webContainer.messageFromWeb("{\"eventName\":\"LOGIN\",\"parameters\":{\"userName\":\"anna\",\"ssoToken\":\"sso\","
                + "\"sessionToken\":\"s1\",\"userToken\":\"u1\"}}");
        // Waits for both the login data and the first balance broadcast; either alone would leave
        // later assertions racing the network.
        waitFor(() -> Authorize.instance().getAuthorizeData() != null && !balances.isEmpty());

        AuthorizeData data = Authorize.instance().getAuthorizeData();
        assertEquals("Anna", BetdroidApplication.instance().getUserData().getDisplayingUsername());
        assertEquals(125.5, BetdroidApplication.instance().getUserData().getBalance().getAmount(), 0);
        // The sample amount 125.5 is broadcast with two decimals as "125.50".
        assertEquals("125.50", balances.get(0)[0]);
        assertEquals("EUR", balances.get(0)[1]);
        assertEquals(1, BetdroidApplication.instance().getFreebetStorage().getCount());
        assertNotNull(data.userSettings.userSettings);
        assertNotNull(data.crossSaleOffer.crossSaleOfferData);
        assertEquals(1, data.liveAlerts.subscriptions.size());
        assertFalse(PosManager.instance().isShowUserTax());
        assertTrue(Taxation.hasGermanTaxation()); // the account's tax rate
        BackendServer.Request settings = null;
        // Keeps the last Settings request recorded; if none was made, settings stays null and the
        // next line throws NullPointerException.
        for (BackendServer.Request r : backend.requests()) if (r.path.equals("/V3/Account/Settings")) settings = r;
        // Header values are lists; the session and user tokens from the LOGIN message travel as
        // headers on the settings call.
        assertEquals("s1", settings.headers.get("X-bwin-session-token").get(0));
        assertEquals("u1", settings.headers.get("X-bwin-user-token").get(0));
        assertEquals("betdroid", settings.headers.get("X-bwin-accessid").get(0));

        // the balance again, on demand
        balances.clear();
        // Fetches the balance again and broadcasts it again, which refills the cleared list.
        AppHelper.getInstance().updateUserBalance();
        waitFor(() -> !balances.isEmpty());
        assertEquals("125.50", balances.get(0)[0]);

        // Logging out through the activity also clears the free bets and the taxation state.
        Authorize.instance().logout(home, true);
        assertTrue(BetdroidApplication.instance().getFreebetStorage().isEmpty());
        assertFalse(Taxation.hasGermanTaxation());
    }

    @Test
    public void notLoggedInAndServerErrors() throws Exception {
        PosManager pos = PosManager.instance();
        try {
            // Before any login this call throws NotLoggedInException.
            pos.getMyBets(MyBetsStatusFilter.ALL, 0, 25);
            fail();
        } catch (NotLoggedInException expected) {
        }
        // Returns null rather than throwing when nobody is logged in.
        assertNull(pos.getQuickDepositData());

        // a login without POS tokens: the server refuses the user's calls
        Authorize.instance().onLogin(new JSONObject("{\"userName\":\"anna\",\"ssoToken\":\"sso\"}"));
        try {
            // Logged in but without session and user tokens, the server's refusal surfaces as
            // NotLoggedInException.
            pos.getPostLoginPosData();
            fail();
        } catch (NotLoggedInException expected) {
        }

        login();
        // Replaces the whole data with only a balance of 1, so every other call finds nothing.
        backend.setData(new JSONObject("{\"account\":{\"balance\":{\"amount\":1}}}"));
        assertEquals(1, pos.getPostLoginPosData().getBalance().getAmount(), 0);
        try {
            pos.getUserSettings();          // the data has no settings: a server error
            fail();
        } catch (HttpConnectionError expected) {
        }
        // On the same missing data, getCoupons returns null instead of throwing.
        assertNull(pos.getCoupons(1));
        Authorize.instance().logout(BetdroidApplication.instance(), false);
        try {
            // After logout the same call reports NotLoggedInException, not an HTTP error.
            pos.getUserSettings();
            fail();
        } catch (NotLoggedInException expected) {
        }
    }
}
