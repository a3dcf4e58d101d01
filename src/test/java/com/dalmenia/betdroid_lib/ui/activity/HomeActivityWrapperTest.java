/*
 * Starts MainActivity against a local BackendServer that serves the sample data, with the config
 * host pointed at it before each test. It checks the portal URL and the country from the loaded
 * config, and the login, header and logout messages coming from the web container. Losing the
 * network must start AlertActivity with the no-connection message. An AlertActivity opened while
 * the network is up finishes at once.
 */
package com.dalmenia.betdroid_lib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.login.Session;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.BackendServer;

/** The start, the portal's messages and the no-connection screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityWrapperTest {

    /**
     * The same file is read again in a test, to compare the loaded portal URL with the config it
     * came from.
     */
    private static final File SAMPLE = new File("stubs/data/backend-sample.json");
    private BackendServer backend;
    private Application app;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = BackendServer.start(SAMPLE, 0);
        // The config host must be set before MainActivity starts, or the app would not load from
        // this server.
        Prefs.setLastAvailableConfigHost(app, backend.url());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private MainActivity startHome() throws InterruptedException {
        // setup() brings the activity to resumed. The loop then idles the main looper for up to
        // about 5 s until toolbar_layout exists, and returns the activity either way.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 200 && controller.get().findViewById(R.id.toolbar_layout) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return controller.get();
    }

    @Test
    public void startShowsThePortalFromTheLoadedConfig() throws Exception {
        MainActivity home = startHome();

        assertTrue(AppConfig.instance().isLoaded());
        assertEquals("AT", BetdroidApplication.instance().getCountryID());
        String url = shadowOf(home.webContainer.getWebView()).getLastLoadedUrl();
        String portal = BackendServer.readData(SAMPLE).getJSONObject("config").getJSONObject("Portal").getString("mWebUrl");
        // The portal URL is Portal.mWebUrl with "&sessionKey=" appended. Only the prefix is
        // compared because the key varies.
        assertTrue(url, url.startsWith(portal + "&sessionKey="));
        // The toolbar stays hidden until the portal asks for it.
        assertEquals(View.GONE, home.findViewById(R.id.toolbar_layout).getVisibility());
        assertNotNull(home.findViewById(R.id.home_activity_root));
    }

    @Test
    public void portalMessagesLogInShowTheHeaderAndLogOut() throws Exception {
        MainActivity home = startHome();

        // A LOGIN message is enough to make the session valid with that user name and SSO token.
        home.webContainer.messageFromWeb("{\"eventName\":\"LOGIN\",\"parameters\":{\"userName\":\"anna\",\"ssoToken\":\"sso\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Session.instance().isValid());
        assertEquals("anna", Session.instance().getUserData().getUserName());
        assertEquals("sso", Session.instance().getSsoTokenString());

        // FORCE_HEADER shows the toolbar, and showBackButton false keeps the back button hidden.
        home.webContainer.messageFromWeb("{\"eventName\":\"FORCE_HEADER\",\"parameters\":{\"showHeader\":true,\"showBackButton\":false}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.toolbar_back).getVisibility());

        // A LOGOUT message, even one that is not a system logout, invalidates the session.
        home.webContainer.messageFromWeb("{\"eventName\":\"LOGOUT\",\"parameters\":{\"systemLogout\":false}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Session.instance().isValid());
    }

    @Test
    public void lostNetworkOpensTheNoConnectionScreen() throws Exception {
        startHome();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to disconnected Wi-Fi, and then CONNECTIVITY_ACTION is
        // broadcast so the app reacts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        while (started.getComponent() == null) started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), started.getComponent().getClassName());
        // error_message carries a string resource id, so it is read as an int.
        assertEquals(R.string.no_connection_message, started.getIntExtra("error_message", 0));
    }

    @Test
    public void noConnectionScreenClosesWhenTheNetworkIsThere() {
        Intent intent = new Intent(app, AlertActivity.class)
                .putExtra("error_message", R.string.no_connection_message)
                .putExtra("error_button_text", R.string.no_connection_retry);
        // The test environment's default network is connected, so AlertActivity finishes during
        // setup.
        ActivityController<AlertActivity> alert = Robolectric.buildActivity(AlertActivity.class, intent).setup();
        assertTrue(alert.get().isFinishing());
        // The rest of the lifecycle is driven through, so the activity is destroyed before the
        // next test.
        alert.pause().stop().destroy();
    }
}
