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
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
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

/** Push: a received message shows on the home screen, and a push's extras open their target in the portal. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    private BackendServer backend;
    private Application app;
    private ActivityController<MainActivity> home;

    @Before
    public void startHome() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = BackendServer.start(new File("stubs/data/backend-sample.json"), 0);
        Prefs.setLastAvailableConfigHost(app, backend.url());
        home = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 200 && home.get().findViewById(R.id.toolbar_layout) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        geolocation.com.GeoLocationManagerTest.forgetConfigLoad();
    }

    private void receive(Map<String, String> data) {
        Robolectric.setupService(AppFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receivedMarketingMessageShowsOnHomeAndOpensItsLink() {
        receive(Map.of("p", "hash1", "payload", "Your bonus is waiting", "ol_dp", "betdroid://promotions"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.marketing_notification_title), shadowOf(dialog).getTitle().toString());
        assertEquals("Your bonus is waiting", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(opened.getAction())) opened = shadowOf(app).getNextStartedActivity();
        assertEquals("betdroid://promotions", opened.getDataString());
    }

    @Test
    public void messageWithoutItsHashOrWithMarketingOffShowsNothing() {
        receive(Map.of("payload", "no hash"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(Prefs.MARKETING_NOTIFICATION_ENABLED_KEY, false).commit();
        receive(Map.of("p", "hash1", "payload", "Your bonus is waiting"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loginRegistersForPushAndAPushIntentOpensItsTargetInThePortal() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity screen = home.get();
        screen.webContainer.messageFromWeb("{\"eventName\":\"APP_INITIALIZED\"}");
        screen.webContainer.messageFromWeb("{\"eventName\":\"LOGIN\",\"parameters\":{\"userName\":\"anna\",\"ssoToken\":\"t\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((BetdroidApplication) app).isRegisteredOnGCM());

        home.newIntent(new Intent(app, MainActivity.class).putExtra("free_bet_payload_key", "fb1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(screen.webContainer.getWebView()).getLastEvaluatedJavascript().contains("openFreeBets"));
    }
}
