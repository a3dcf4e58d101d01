/*
 * Starts a BackendServer from the sample data with the bet slip's default currency set to GBP,
 * points the config host at it, and starts MainActivity until the config is loaded. It then plays
 * the portal's APP_INITIALIZED, LOGIN and TRACKING messages into the web container. After that it
 * checks each tracking library in turn: OtherLevels login tags, the Tag Manager data layer,
 * AppsFlyer tracking and currency, and the Answers timing events.
 */
package com.dalmenia.betdroid_lib.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;
import com.google.android.gms.tagmanager.TagManager;
import com.otherlevels.android.sdk.OlAndroidLibrary;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** A start, the page's start-up, a login and a page event from the portal reach the tracking SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Test
    public void startLoginAndPageEventReachTheTrackingServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = BackendServer.start(new File("stubs/data/backend-sample.json"), 0);
        try {
            JSONObject data = backend.data();
            // The currency is changed and written back before the app loads its config, so the
            // loaded config carries GBP.
            data.getJSONObject("config").getJSONObject("BetSlip").put("defaultCurrency", "GBP");
            backend.setData(data);
            // The app reads its config from the last available host, so this points it at the
            // local server.
            Prefs.setLastAvailableConfigHost(app, backend.url());
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Polls the main looper for up to about 10 s until the config is loaded.
            for (int i = 0; i < 400 && !AppConfig.instance().isLoaded(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            home.webContainer.messageFromWeb("{\"eventName\":\"APP_INITIALIZED\"}");
            String toPage = "";
            // Each round reads only the most recently evaluated script of the WebView, and keeps
            // going until that script mentions TRACK_DEVICE_IDFA.
            for (int i = 0; i < 400 && !toPage.contains("TRACK_DEVICE_IDFA"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                toPage = String.valueOf(shadowOf(home.webContainer.getWebView()).getLastEvaluatedJavascript());
                Thread.sleep(25);
            }
            assertTrue("the device id goes to the page's GTM", toPage.contains("device_idfa"));
            home.webContainer.messageFromWeb("{\"eventName\":\"LOGIN\",\"parameters\":{\"userName\":\"anna\",\"ssoToken\":\"sso\"}}");
            home.webContainer.messageFromWeb("{\"eventName\":\"TRACKING\",\"parameters\":{\"event\":\"pageView\",\"data\":{\"page\":\"home\"}}}");
            shadowOf(Looper.getMainLooper()).idle();

            Map<String, String> tags = OlAndroidLibrary.getInstance(app).getTags();
            assertEquals("TRUE", tags.get("hasLoggedIn"));
            // lastLoginDate is in epoch seconds and must be within 5 s of now.
            assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(tags.get("lastLoginDate"))) <= 5);
            List<Map<String, Object>> pushed = TagManager.getInstance(app).getDataLayer().getPushedEvents();
            assertEquals("pageView", pushed.get(pushed.size() - 1).get("event"));
            // The TRACKING message's event name and its data keys end up side by side in the last
            // pushed map.
            assertEquals("home", pushed.get(pushed.size() - 1).get("page"));
            assertTrue(AppsFlyerLib.getInstance().isTracking());
            assertEquals("the loaded config's currency", "GBP", AppsFlyerLib.getInstance().getCurrencyCode());
            List<String> timeStats = new ArrayList<>();
            for (CustomEvent event : Answers.getInstance().getCustomEvents()) timeStats.add(event.getEventName());
            // The failure message lists every custom event name that was recorded.
            assertTrue(timeStats.toString(), timeStats.contains("Batch_Done"));
        } finally {
            // The server is stopped in finally, so a failed assertion doesn't leave it running.
            backend.stop();
        }
    }
}
