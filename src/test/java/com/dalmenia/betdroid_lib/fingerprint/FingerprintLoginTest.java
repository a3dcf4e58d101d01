/*
 * Drives the home screen's web container with page messages and reads back the JavaScript it
 * evaluates, to check fingerprint and automatic login. Each test starts a local BackendServer on
 * the sample data and points the config host at it. It then waits for the home screen, switches on
 * the touch-id and auto-login features, and makes the fingerprint hardware report an enrolled
 * finger. Messages go in through fromPage, which runs the main looper so their effects can be
 * seen, and lastToPage decodes the latest window.postMessage call. The login option set through
 * AutoLoginHelper must be chosen before the page's LOGIN, or no credentials are saved.
 */
package com.dalmenia.betdroid_lib.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.FeaturesConfig;
import com.dalmenia.betdroid_lib.login.AutoLoginHelper;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;
import com.google.gson.Gson;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import standin.BackendServer;

/** Fingerprint and auto login from the portal's messages: the dialog, then the saved credentials go to the page. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLoginTest {

    private BackendServer backend;
    private MainActivity home;
    private ShadowFingerprintManager sensor;

    @Before
    public void startHomeWithSavedCredentials() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = BackendServer.start(new File("stubs/data/backend-sample.json"), 0);
        // Must come before the activity is built, because the activity's start-up config load
        // reads this host.
        Prefs.setLastAvailableConfigHost(app, backend.url());
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls up to 200 rounds of 25 ms, about five seconds, running the main looper until the
        // toolbar layout exists; the loop ends without failing if it never appears.
        for (int i = 0; i < 200 && home.findViewById(R.id.toolbar_layout) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Set only once the home screen is ready, and read by the fingerprint and auto-login code
        // under test.
        AppConfig.instance().setFeaturesConfig(new Gson().fromJson(
                "{\"enableTouchID\":true,\"enableAutoLogin\":true,\"enableNewKeepMeLoggedIn\":true}", FeaturesConfig.class));
        sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(true);
        // The FingerprintManager reached through the activity's context is prepared the same way
        // and becomes sensor, so authenticationFails and authenticationSucceeds act on the manager
        // obtained from the screen.
        ShadowFingerprintManager screenSensor = Shadow.extract(home.getSystemService(FingerprintManager.class));
        screenSensor.setIsHardwareDetected(true);
        screenSensor.setHasEnrolledFingerprints(true);
        sensor = screenSensor;
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        // The same config-load reset that PushMessagesTest's teardown calls, run after the server
        // stops.
        geolocation.com.GeoLocationManagerTest.forgetConfigLoad();
    }

    private void fromPage(String message) {
        // Idling the main looper afterwards runs whatever the message posted, such as showing a
        // dialog or evaluating JavaScript.
        home.webContainer.messageFromWeb(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject lastToPage() throws Exception {
        String script = shadowOf(home.webContainer.getWebView()).getLastEvaluatedJavascript();
        if (script == null) return null;
        // Expects the form window.postMessage(<string literal>, '*'). The literal is cut out and
        // wrapped as the value of a JSON key, so the JSON parser unescapes it, and the resulting
        // text is parsed again as the message object. A script without the trailing ", '*')" makes
        // substring throw.
        String quoted = script.substring("window.postMessage(".length(), script.lastIndexOf(", '*')"));
        return new JSONObject(new JSONObject("{\"m\":" + quoted + "}").getString("m"));
    }

    /** The page's login with the password, after the user chose a login option on the preferences screen. */
    private void logInOnThePage(String user, String password) {
        // The message is built by string concatenation, so user and password must not contain
        // quotes or backslashes; the three tokens are fixed.
        fromPage("{\"eventName\":\"LOGIN\",\"parameters\":{\"userName\":\"" + user + "\",\"password\":\"" + password
                + "\",\"ssoToken\":\"t\",\"sessionToken\":\"s\",\"userToken\":\"u\"}}");
    }

    @Test
    public void loggedOutPortalAsksForTheFingerWhichSendsTheSavedCredentials() throws Exception {
        // the fingerprint switch with no saved credentials: the choice is kept and the user logs in again
        AutoLoginHelper.getInstance().setUserCredentials(null, null, false, true);
        logInOnThePage("anna", "pa$$word");
        // Looks at the raw stored preferences: the plain password must not appear in any stored
        // value.
        assertFalse("kept encrypted", RuntimeEnvironment.getApplication()
                .getSharedPreferences("autologin_prefs", Context.MODE_PRIVATE).getAll().toString().contains("pa$$word"));

        // A logged-out report from the page is what opens the fingerprint dialog when credentials
        // were saved with the fingerprint option.
        fromPage("{\"eventName\":\"IS_LOGGED_IN\",\"parameters\":{\"isLoggedIn\":false}}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FingerPrintDialog && dialog.isShowing());

        // A failed read keeps the dialog open and only changes its status line.
        sensor.authenticationFails();
        assertEquals(home.getString(R.string.fingerprint_not_recognized),
                ((TextView) dialog.findViewById(R.id.fingerprint_status)).getText().toString());

        sensor.authenticationSucceeds();
        // A successful read dismisses the dialog and posts a LOGIN to the page. The outgoing key
        // is username, while the page's own LOGIN used userName.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        JSONObject login = lastToPage();
        assertEquals("LOGIN", login.getString("eventName"));
        assertEquals("anna", login.getJSONObject("parameters").getString("username"));
        assertEquals("pa$$word", login.getJSONObject("parameters").getString("password"));
        // True because the fingerprint option, not plain auto login, was chosen before the login.
        assertTrue(login.getJSONObject("parameters").getBoolean("isTouchIDEnabled"));
    }

    @Test
    public void autoLoginAfterASystemLogoutAndAFastLoginUseTheSavedCredentials() throws Exception {
        // With no login option chosen yet, the page's login stores nothing.
        logInOnThePage("ben", "secret");
        assertNull("no login option chosen, nothing saved", AutoLoginHelper.getInstance().getSavedUserCredentials());
        // The flags are the reverse of the first test's, choosing auto login instead of the
        // fingerprint, so the second login saves ben's credentials.
        AutoLoginHelper.getInstance().setUserCredentials(null, null, true, false);
        logInOnThePage("ben", "secret");

        // A user logout neither shows a dialog nor sends a LOGIN back. before may be null when no
        // script has been evaluated at all.
        fromPage("{\"eventName\":\"LOGOUT\",\"parameters\":{\"systemLogout\":false}}");
        assertNull(ShadowDialog.getLatestDialog());
        JSONObject before = lastToPage();
        assertTrue(before == null || !"LOGIN".equals(before.getString("eventName")));

        // A system logout logs in again at once without asking for a finger, so isTouchIDEnabled
        // comes back false.
        fromPage("{\"eventName\":\"LOGOUT\",\"parameters\":{\"systemLogout\":true}}");
        assertNull(ShadowDialog.getLatestDialog());
        JSONObject login = lastToPage();
        assertEquals("ben", login.getJSONObject("parameters").getString("username"));
        assertFalse(login.getJSONObject("parameters").getBoolean("isTouchIDEnabled"));

        // The update replaces the saved password, so the following FAST_LOGIN sends "new" rather
        // than "secret".
        fromPage("{\"eventName\":\"PASSWORD_UPDATED\",\"parameters\":{\"password\":\"new\"}}");
        fromPage("{\"eventName\":\"FAST_LOGIN\",\"parameters\":{}}");
        assertEquals("new", lastToPage().getJSONObject("parameters").getString("password"));
    }
}
