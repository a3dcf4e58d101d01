/*
 * Drives the home screen's header through one session against a backend that is started before
 * each test and stopped after it. The single test builds MainActivity, waits for the header, and
 * checks the logged-out buttons. It then logs in, feeds a balance broadcast, sets free bets,
 * bonuses and bet slip picks, and opens my bets. Each step depends on the state the previous ones
 * left behind, so the steps cannot be reordered freely. `settle` runs between steps so that work
 * posted to the main looper, or finished on other threads, reaches the views before the assertions
 * read them.
 */
package com.dalmenia.betdroid_lib.ui.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.EmptyBetSlipFragment;
import com.dalmenia.betdroid_lib.betslip.LocalBetSlip;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.freebet.FreeBet;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.my_bets.MyBetsFragment;
import com.dalmenia.betdroid_lib.pos.PosManagerTest;
import com.dalmenia.betdroid_lib.search.SearchManager;
import com.dalmenia.betdroid_lib.ui.activity.LoginRegisterWebViewActivity;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;
import com.dalmenia.betdroid_lib.ui.activity.PaymentWebViewActivity;
import com.dalmenia.betdroid_lib.ui.view.Badge;
import com.dalmenia.betdroid_lib.util.Broadcast;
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
 * The home screen's header: login and register (the portal's registration page) buttons, then the balance after login
 * (a tap opens the cashier's deposit page), one badge at a time by priority, my bets, the bet slip's count.
 */
@RunWith(RobolectricTestRunner.class)
public class LobbyHeaderControllerTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Each test gets its own backend; `stopBackend` stops it, so no server outlives its test.
        backend = PosManagerTest.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Ten rounds of 100 ms on the main looper's clock plus 100 ms of real sleep, about 1 s of
     * each. The sleep is needed because `idleFor` only runs the main looper, and results produced
     * on other threads need real time to arrive.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** The page that the started activity, of this class, loads. */
    private static String pageOf(Intent started, Class<? extends Activity> type) {
        // Checks the intent's target class first, so that a wrong target fails here and is not
        // built as a different activity.
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The activity is built from the started intent, so it receives the same extras the app
        // sent.
        Activity page = Robolectric.buildActivity(type, started).setup().get();
        // Takes the content view's first child as the WebView; a different first child makes the
        // cast throw.
        return shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void balanceBadgesByPriorityAndMyBets() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits at most 200 rounds of 25 ms, about 5 s of looper time, because the header is not
        // there right after `setup`.
        for (int i = 0; i < 200 && home.findViewById(R.id.lobby_header) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.login_header_layout).getVisibility());
        home.findViewById(R.id.register_label).performClick();
        assertEquals("http://127.0.0.1:18480/en/registration", pageOf(shadowOf(home).getNextStartedActivity(), LoginRegisterWebViewActivity.class));

        // Both features are switched on before the login, so the free-bet and bonus badges checked
        // below are enabled from the start of the session.
        AppConfig.instance().getFeaturesConfig().setEnableFreeBets(true);
        AppConfig.instance().getFeaturesConfig().setEnableMyBonuses(true);
        Authorize.instance().onLogin(new JSONObject("{\"userName\":\"anna\",\"ssoToken\":\"t\",\"sessionToken\":\"s\",\"userToken\":\"u\"}"));
        settle();
        assertEquals(View.GONE, home.findViewById(R.id.login_header_layout).getVisibility());

        // The balance arrives as an array of amount and currency, and both strings are shown
        // unchanged.
        Broadcast.sendBroadcast(home, Broadcast.Event.MY_BALANCE_UPDATED, new String[]{"12.50", "EUR"});
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_balance_container).getVisibility());
        assertEquals("12.50", ((TextView) home.findViewById(R.id.user_balance)).getText().toString());
        assertEquals("EUR", ((TextView) home.findViewById(R.id.user_currency)).getText().toString());
        home.findViewById(R.id.user_balance_container).performClick();
        assertEquals("http://127.0.0.1:18480/en/cashier/deposit?place=ACTIVITY_HEADER",
                pageOf(shadowOf(home).getNextStartedActivity(), PaymentWebViewActivity.class));

        Badge freeBets = (Badge) home.findViewById(R.id.fly_menu_actionview_freebet_badge);
        Badge bonuses = (Badge) home.findViewById(R.id.fly_menu_actionview_bonus_badge);
        Gson gson = new Gson();
        // Two free bets worth 5 and 10 give the badge "2": it shows how many free bets there are,
        // not their sum of 15.
        BetdroidApplication.instance().getFreebetStorage().setFreebets(Arrays.asList(
                gson.fromJson("{\"id\":1,\"amount\":5}", FreeBet.class), gson.fromJson("{\"id\":2,\"amount\":10}", FreeBet.class)));
        assertTrue(freeBets.isVisible());
        assertEquals("2", freeBets.getText().toString());

        // the bonus badge comes first: the free-bet badge waits, and comes back when the bonuses are gone
        BetdroidApplication.instance().getMyBonuses().setCount(1);
        // A bonus count of 1 takes the single badge slot. The free-bet badge is hidden but
        // postponed rather than dropped, which is why setting the count back to 0 shows it again.
        assertTrue(bonuses.isVisible());
        assertTrue(!freeBets.isVisible() && freeBets.isPostponed());
        BetdroidApplication.instance().getMyBonuses().setCount(0);
        assertTrue(!bonuses.isVisible() && freeBets.isVisible());

        // the bet slip's badge counts its picks
        Badge betslip = (Badge) home.findViewById(R.id.container);
        LocalBetSlip slip = BetdroidApplication.instance().getBetSlip();
        // One game result added as a pick gives a count of "1"; removing it brings the count to 0,
        // which hides the badge.
        slip.add(SearchManager.instance().getGameResults(Arrays.asList(20001L)).get(0));
        settle();
        assertTrue(betslip.isVisible());
        assertEquals("1", betslip.getText().toString());
        slip.remove(slip.getAllBets().get(0));
        settle();
        assertTrue(!betslip.isVisible());

        // the login's page went: my bets shows
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu_my_bets_actionview_icon).getVisibility());
        home.findViewById(R.id.menu_my_bets_actionview_icon).performClick();
        settle();
        assertTrue(home.getHomeFManager().getCurrentApplicationFragment() instanceof MyBetsFragment);

        // my bets opened below the header: once the portal page is there, a finger on the bet slip button reaches it
        WebView portal = home.webContainer.getWebView();
        // The web view's client is told that its last loaded URL has finished. The loop then gives
        // the splash up to five settles, about 5 s, to leave before the touch.
        shadowOf(portal).getWebViewClient().onPageFinished(portal, shadowOf(portal).getLastLoadedUrl());
        for (int i = 0; i < 5 && home.findViewById(R.id.splash_screen).isShown(); i++) settle();
        // The touch goes to the centre of the icon's visible rectangle on screen. It is dispatched
        // to the decor view, so the whole view hierarchy's hit testing decides which view receives
        // it. A down and an up 50 ms apart make a tap.
        Rect place = new Rect();
        home.findViewById(R.id.betslip_actionview_icon).getGlobalVisibleRect(place);
        long now = SystemClock.uptimeMillis();
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, place.exactCenterX(), place.exactCenterY(), 0));
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, place.exactCenterX(), place.exactCenterY(), 0));
        settle();
        assertTrue(home.getHomeFManager().getCurrentApplicationFragment() instanceof EmptyBetSlipFragment);
    }
}
