/*
 * Opens the Prefs activity for a user who is logged in against the BackendServer from
 * PosManagerTest, with auto login turned on in the features config. The tests check which
 * preferences are present, that Help starts a PrefsSubActivity carrying a helper key, and that the
 * auto login checkbox turns on once credentials are saved. logIn waits on the main looper until
 * Authorize holds the login data, and stop logs out and stops the server.
 */
package com.dalmenia.betdroid_lib.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.widget.ListView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.FeaturesConfig;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.login.AutoLoginHelper;
import com.dalmenia.betdroid_lib.pos.PosManagerTest;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;

/** The preferences screen of a logged-in user: its sections, the help screens, the auto login switch. */
@RunWith(RobolectricTestRunner.class)
public class PrefsScreenTest {

    private BackendServer backend;

    @Before
    public void logIn() throws Exception {
        backend = PosManagerTest.startBackend();
        // enableAutoLogin set to true through FeaturesConfig is what puts login_autologin on the
        // screen.
        AppConfig.instance().setFeaturesConfig(new Gson().fromJson("{\"enableAutoLogin\":true}", FeaturesConfig.class));
        Authorize.instance().onLogin(new JSONObject("{\"userName\":\"anna\",\"ssoToken\":\"t\",\"sessionToken\":\"s\",\"userToken\":\"u\"}"));
        // The same polling as PosManagerTest.waitFor, up to 400 rounds of 25 ms, with no failure
        // on timeout.
        for (int i = 0; i < 400 && Authorize.instance().getAuthorizeData() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @After
    public void stop() {
        Authorize.instance().logout(BetdroidApplication.instance(), false);
        backend.stop();
    }

    /**
     * Finds a row by its title and clicks it through the screen's onItemClick, with the row index
     * as both position and id, as a tap on the list would. Category rows are skipped so a section
     * header with the same title is not chosen. Throws AssertionError when no row matches.
     */
    private static void click(Prefs prefs, String title) {
        ListView list = prefs.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Preference item = (Preference) list.getAdapter().getItem(i);
            if (!(item instanceof PreferenceCategory) && title.equals(String.valueOf(item.getTitle()))) {
                prefs.getPreferenceScreen().onItemClick(list, null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + title);
    }

    @Test
    public void sectionsShowAndHelpOpensItsSubScreen() {
        Prefs prefs = Robolectric.buildActivity(Prefs.class).setup().get();
        assertNotNull(prefs.findPreference("marketing_notification_enabled"));
        assertNotNull(prefs.findPreference("autorefresh"));
        assertNotNull(prefs.findPreference("login_autologin"));
        assertNull("no sensor, no fingerprint switch", prefs.findPreference("login_fingerprint"));

        click(prefs, "Help");
        // The click only records the intent; the test builds the sub screen itself from that
        // intent.
        Intent help = shadowOf(prefs).getNextStartedActivity();
        // The helper extra names the help content that the sub screen loads.
        assertEquals("settings_general_help_helper", help.getStringExtra(PrefsSubActivity.SUB_ACTIVITY_HELPER));
        PrefsSubActivity screen = Robolectric.buildActivity(PrefsSubActivity.class, help).setup().get();
        assertFalse(screen.isFinishing());
        assertTrue("header and help text", screen.getPreferenceScreen().getPreferenceCount() > 1);

        Intent unknown = new Intent(prefs, PrefsSubActivity.class).putExtra(PrefsSubActivity.SUB_ACTIVITY_HELPER, "nothing");
        // An unknown helper name makes the sub screen finish itself during create.
        assertTrue(Robolectric.buildActivity(PrefsSubActivity.class, unknown).create().get().isFinishing());
    }

    @Test
    public void autologinNeedsTheUsersSavedCredentials() {
        Prefs prefs = Robolectric.buildActivity(Prefs.class).setup().get();
        CheckBoxPreference autologin = (CheckBoxPreference) prefs.findPreference("login_autologin");

        // With no saved credentials, the tap leaves the box unchecked and opens a dialog instead.
        click(prefs, "Log in automatically");
        assertFalse(autologin.isChecked());
        assertTrue("asks to log in again", ShadowDialog.getLatestDialog().isShowing());

        AutoLoginHelper.getInstance().setUserCredentials("anna", "secret", false, false);
        // The credentials must be both set and saved to the keychain before the second tap can
        // turn auto login on.
        AutoLoginHelper.getInstance().saveUserCredentialsToKeychain();
        click(prefs, "Log in automatically");
        assertTrue(autologin.isChecked());
        // The checkbox and the stored preference agree after the tap.
        assertTrue(Prefs.isAutoLogin(prefs));
    }
}
