/*
 * Feeds push messages to the Firebase messaging service and page messages to the home screen. It
 * then checks what reaches the user, the tracking library and the backend. Each test starts the
 * POS backend from PosManagerTest and waits for the home screen. The ActivityController is kept so
 * a test can later deliver a new intent to the running activity. A received message becomes an
 * alert dialog whose positive button leads through DeepLinkActionActivity, and a login registers
 * the device for push and hands the token to OlAndroidLibrary.
 */
package com.dalmenia.betdroid_lib.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.deeplinking.DeepLinkActionActivity;
import com.dalmenia.betdroid_lib.pos.PosManagerTest;
import com.dalmenia.betdroid_lib.tracking.OtherLevelsTracker;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.otherlevels.android.sdk.OlAndroidLibrary;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.BackendServer;

/**
 * Push: the registration reaches the tracking, a received message shows on the home screen and hands its link on
 * (tracked), and a push's extras open their target in the portal.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    private BackendServer backend;
    private Application app;
    private ActivityController<MainActivity> home;

    @Before
    public void startHome() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = PosManagerTest.startBackend(); // the POS API is the stand-in too: the push registrations reach it
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // Up to 200 rounds of 25 ms, stopping once the home layout's toolbar exists.
        for (int i = 0; i < 200 && home.get().findViewById(R.id.toolbar_layout) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        // The same config-load reset that FingerprintLoginTest's teardown runs.
        geolocation.com.GeoLocationManagerTest.forgetConfigLoad();
    }

    private void receive(Map<String, String> data) {
        // Builds the service through Robolectric and calls onMessageReceived directly, then idles
        // the looper so any dialog it posts is shown.
        Robolectric.setupService(AppFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receivedMarketingMessageShowsOnHomeAndHandsItsLinkOnTracked() throws Exception {
        // p carries the tracking hash, payload the text shown and ol_dp the deep link, whose host
        // the app does not know.
        receive(Map.of("p", "hash1", "payload", "Your bonus is waiting", "ol_dp", "betdroid://nosuchhost/x"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.marketing_notification_title), shadowOf(dialog).getTitle().toString());
        assertEquals("Your bonus is waiting", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Several activities may start from the click. Earlier intents are skipped until the one
        // for DeepLinkActionActivity, and the loop throws a NullPointerException if that activity
        // never started.
        Intent opened = shadowOf(app).getNextStartedActivity();
        while (!DeepLinkActionActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(app).getNextStartedActivity();
        }
        // Running the deep-link activity with that intent lets it resolve the link. Its result
        // comes later, so the next started activity is polled for up to 400 rounds of 25 ms, about
        // ten seconds.
        Robolectric.buildActivity(DeepLinkActionActivity.class, opened).setup();
        Intent home = null;
        for (int i = 0; i < 400 && home == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            home = shadowOf(app).getNextStartedActivity();
            Thread.sleep(25);
        }
        assertTrue("an unknown host opens the home screen", home.getBooleanExtra("close_left_side_menu", false));
        // The tracker's last registered intent must carry the message's hash under the phash
        // extra.
        List<Intent> tracked = OlAndroidLibrary.getInstance(app).getRegisteredIntents();
        assertEquals("hash1", tracked.get(tracked.size() - 1).getStringExtra(OtherLevelsTracker.ACTIVITY_EXTRA_PHASH));
    }

    @Test
    public void messageWithoutItsHashOrWithMarketingOffShowsNothing() {
        // Without the p key the message is dropped before any dialog appears.
        receive(Map.of("payload", "no hash"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // commit writes synchronously, so the marketing switch is already off when the next
        // message arrives.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(Prefs.MARKETING_NOTIFICATION_ENABLED_KEY, false).commit();
        receive(Map.of("p", "hash1", "payload", "Your bonus is waiting"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loginRegistersForPushAndAPushIntentOpensItsTargetInThePortal() {
        // AsyncTasks run inline, so push registration finishes during the looper idle below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity screen = home.get();
        // The page first reports that it has initialised, then anna logs in.
        screen.webContainer.messageFromWeb("{\"eventName\":\"APP_INITIALIZED\"}");
        screen.webContainer.messageFromWeb("{\"eventName\":\"LOGIN\",\"parameters\":{\"userName\":\"anna\",\"ssoToken\":\"t\",\"sessionToken\":\"s\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((BetdroidApplication) app).isRegisteredOnGCM());
        // The device token handed to the tracking library is the Firebase token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), OlAndroidLibrary.getInstance(app).getDeviceToken());
        // another user's login on the same device registers it for that user too
        screen.webContainer.messageFromWeb("{\"eventName\":\"LOGOUT\",\"parameters\":{\"systemLogout\":false}}");
        screen.webContainer.messageFromWeb("{\"eventName\":\"LOGIN\",\"parameters\":{\"userName\":\"ben\",\"ssoToken\":\"t2\",\"sessionToken\":\"s2\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // One register call for each user's login, two in all, even though the device was already
        // registered after the first.
        assertEquals(2, backend.requests().stream().filter(r -> r.path.endsWith("/Push/Register")).count());

        // Delivered through the controller, so the running activity gets the intent as a new one.
        // The free-bet extra makes it ask the portal to open free bets, which shows in the
        // evaluated JavaScript.
        home.newIntent(new Intent(app, MainActivity.class).putExtra("free_bet_payload_key", "fb1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(screen.webContainer.getWebView()).getLastEvaluatedJavascript().contains("openFreeBets"));
    }
}
