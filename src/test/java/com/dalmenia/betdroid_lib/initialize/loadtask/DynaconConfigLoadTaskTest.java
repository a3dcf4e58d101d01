/*
 * Runs the start-up config load against a local BackendServer serving the sample data. It checks
 * the parsed result, the request sent, the choice of host and the region check.
 * DynaconConfigLoadTask.doUpdate is called directly and its result read with getInfo. The region
 * test instead goes through InitializeManager.loadConfig and watches which activity starts. Hosts
 * come from Prefs: the last available host and the stored host list.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dalmenia.betdroid_lib.InitializeManager;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.ui.activity.CountryChangeAlertActivity;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** The start-up config load: the batch request, parsing, host fallback and the region gate. */
@RunWith(RobolectricTestRunner.class)
public class DynaconConfigLoadTaskTest {

    private static final File SAMPLE = new File("stubs/data/backend-sample.json");

    @Test
    public void loadsAndParsesTheConfigBatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = BackendServer.start(SAMPLE, 0);
        try {
            Prefs.setLastAvailableConfigHost(app, backend.url());
            DynaconConfigLoadTask task = new DynaconConfigLoadTask(true);
            // Runs the load on the test thread; every value checked below comes from the sample
            // file.
            task.doUpdate();
            DynaconConfigInfo info = task.getInfo();

            assertEquals("EUR", info.betSlipConfig.getDefaultCurrency());
            assertEquals(1800, info.featuresConfig.getIdleTimeout());
            assertTrue(info.feedbackConfig.isEnable());
            assertEquals("AT", info.geoLocationData.getCountryId());
            assertNotNull(info.virtualTennisConfig);
            // The first request is the batch call, with access id betdroid in its header and the
            // prod config environment named in the body.
            BackendServer.Request request = backend.requests().get(0);
            assertEquals("/V3/Batch.svc/", request.path);
            assertEquals("betdroid", request.headers.get("X-bwin-accessid").get(0));
            assertTrue(request.body, request.body.contains("DYNACON_CONFIG") && request.body.contains("?env=prod"));
        } finally {
            backend.stop();
        }
        // The parser returns null both for a batch holding only geolocation data and for text that
        // is not JSON.
        assertNull(new DynaconConfigParser().parseDynaconConfigInfo("{\"GEOLOCATION_DATA\":{}}"));
        assertNull(new DynaconConfigParser().parseDynaconConfigInfo("not json"));
    }

    @Test
    public void failingHostFallsBackToTheStoredHosts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A server is started and stopped only to get a URL where nothing listens any more.
        BackendServer dead = BackendServer.start(SAMPLE, 0);
        String deadUrl = dead.url();
        dead.stop();
        BackendServer backend = BackendServer.start(SAMPLE, 0);
        try {
            Prefs.setLastAvailableConfigHost(app, deadUrl);
            // The last available host is the dead one, and the fallback list puts the live host
            // before the dead one.
            Prefs.setDynamicConfigHosts(app, Arrays.asList(backend.url(), deadUrl));
            DynaconConfigLoadTask task = new DynaconConfigLoadTask(true);
            task.doUpdate();

            assertNotNull(task.getInfo());
            // The host that answered becomes the last available one, and the stored list is
            // replaced by the posApiUrl list from the loaded config.
            assertEquals(backend.url(), Prefs.getLastAvailableConfigHost(app));
            String posApiUrl = BackendServer.readData(SAMPLE).getJSONObject("config").getJSONObject("Services")
                    .getJSONArray("posApiUrl").getString(0);
            assertEquals(Arrays.asList(posApiUrl), Prefs.getDynamicConfigHosts(app));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void regionGateOpensTheRegionScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject data = BackendServer.readData(SAMPLE);
        // The changed copy is served only after setData; the server starts on the unchanged file.
        data.getJSONObject("geolocation").put("countryId", "FR");
        BackendServer backend = BackendServer.start(SAMPLE, 0);
        try {
            Prefs.setLastAvailableConfigHost(app, backend.url());
            backend.setData(data);
            // With country FR the load opens the region-change screen and the general config turns
            // the app off.
            assertEquals(CountryChangeAlertActivity.class.getName(), loadAndGetStartedActivity(app));
            assertFalse(AppConfig.instance().getGeneralConfig().isEnableApp());
            assertEquals(InitializeManager.DIALOG_APP_NOT_ALLOWED, InitializeManager.getDialogAccordingToRegionCheck());

            // With the unchanged sample served again, no activity starts within the polling window
            // and the region check asks for no dialog.
            backend.setData(BackendServer.readData(SAMPLE));
            assertNull(loadAndGetStartedActivity(app));
            assertEquals(InitializeManager.DIALOG_NONE, InitializeManager.getDialogAccordingToRegionCheck());
        } finally {
            backend.stop();
        }
    }

    /**
     * Starts the load through InitializeManager and polls up to 200 rounds of 25 ms, about five
     * seconds. It returns the class name of the first activity started, or null if none starts.
     */
    private static String loadAndGetStartedActivity(Application app) throws InterruptedException {
        InitializeManager.getInstance().loadConfig();
        for (int i = 0; i < 200; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) return started.getComponent().getClassName();
        }
        return null;
    }
}
