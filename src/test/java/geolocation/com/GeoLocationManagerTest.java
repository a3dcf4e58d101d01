package geolocation.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.ServicesConfig;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.BackendServer;

/** The POS geolocation command loop against the backend stand-in's geolocation service on loopback. */
@RunWith(RobolectricTestRunner.class)
public class GeoLocationManagerTest {
    private static final File SAMPLE = new File("stubs/data/backend-sample.json");

    private BackendServer backend;
    private HttpServer failing;

    /** The config load stays in the process's AppConfig: later tests start without it, as an app does. */
    public static void forgetConfigLoad() throws ReflectiveOperationException {
        Field loaded = AppConfig.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.set(AppConfig.instance(), false);
    }

    @After
    public void stopServers() throws Exception {
        if (backend != null) backend.stop();
        if (failing != null) failing.stop(0);
        forgetConfigLoad();
    }

    /** The backend stand-in with the sample data, its geolocation "detection" object changed; the POS API there. */
    private void serve(int port, String detection) throws Exception {
        backend = BackendServer.start(SAMPLE, port);
        JSONObject data = BackendServer.readData(SAMPLE);
        data.getJSONObject("config").getJSONObject("Services").put("posApiUrl", new JSONArray().put(backend.url()));
        if (detection != null) {
            data.getJSONObject("geolocation").put("detection", new JSONObject(detection));
        } else {
            data.getJSONObject("geolocation").remove("detection");
        }
        backend.setData(data);
        usePosApi(backend.url());
    }

    private static void usePosApi(String url) {
        AppConfig.instance().setServicesConfig(new Gson().fromJson("{\"posApiUrl\":[\"" + url + "\"]}", ServicesConfig.class));
    }

    private GeoLocationManager startLoop() {
        GeoLocationManager manager = new GeoLocationManager(RuntimeEnvironment.getApplication());
        manager.initializeGeoLocation("session", "user");
        return manager;
    }

    /** The geolocation requests the backend has, once there are n (main looper idled meanwhile). */
    private List<JSONObject> sent(int n) throws Exception {
        List<JSONObject> sent = new ArrayList<>();
        for (int i = 0; i < 500 && sent.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            sent.clear();
            for (BackendServer.Request r : backend.requests()) {
                if (r.path.contains("/Detection/")) {
                    JSONObject body = r.body.isEmpty() ? new JSONObject() : new JSONObject(r.body);
                    sent.add(body.put("endpoint", r.path.substring(r.path.indexOf("Detection/")))
                            .put("session", r.headers.get("X-bwin-session-token").get(0)));
                }
            }
        }
        return sent;
    }

    /** Checks that n requests came and, ten minutes on, no more. */
    private List<JSONObject> settled(int n) throws Exception {
        sent(n);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        List<JSONObject> sent = sent(n + 1);
        assertEquals(sent.toString(), n, sent.size());
        return sent;
    }

    /** Waits for the worker to hand the next step to the main looper; gives its delay. */
    private long awaitStep() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500 && looper.getNextScheduledTaskTime().isZero(); i++) {
            Thread.sleep(10);
        }
        return looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    private void nextStep(long expectedDelay) throws InterruptedException {
        long due = awaitStep();
        assertEquals(expectedDelay, due);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(due));
    }

    @Test
    public void loginStartsTheCheckWhichSendsLocationsUntilLogout() throws Exception {
        serve(0, "{\"licenseCode\":\"lic\",\"userId\":\"42\",\"timeForNextCall\":5000}");
        Prefs.setLastAvailableConfigHost(RuntimeEnvironment.getApplication(), backend.url());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 200 && controller.get().findViewById(R.id.toolbar_layout) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        MainActivity home = controller.get();
        home.webContainer.messageFromWeb("{\"eventName\":\"LOGIN\",\"parameters\":{\"userName\":\"anna\","
                + "\"ssoToken\":\"t\",\"sessionToken\":\"s1\",\"userToken\":\"u1\"}}");

        List<JSONObject> sent = sent(2);
        assertEquals("Detection/Initialize", sent.get(0).getString("endpoint"));
        assertEquals("s1", sent.get(0).getString("session"));
        assertEquals("Detection/Update", sent.get(1).getString("endpoint"));
        JSONObject packet = new JSONObject(sent.get(1).getString("geoComplyResponse"));
        assertEquals("Login", packet.getString("reason"));
        assertEquals("42", packet.getString("userId"));
        assertEquals("lic", packet.getString("license"));

        Thread.sleep(300); // the worker takes the answer: WaitAndCheck
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        sent = sent(4);
        assertEquals("Detection/Check", sent.get(2).getString("endpoint"));
        assertEquals("1", sent.get(2).getString("minLocFlag"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gl_reason),
                new JSONObject(sent.get(3).getString("geoComplyResponse")).getString("reason"));

        // a changed network: the first broadcast after login is skipped, the next one asks GeoComply again
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("Detection/Update", sent(5).get(4).getString("endpoint"));

        home.webContainer.messageFromWeb("{\"eventName\":\"LOGOUT\",\"parameters\":{\"systemLogout\":false}}");
        settled(5);
    }

    @Test
    public void geoComplyFailureIsNotifiedInsteadOfAnUpdate() throws Exception {
        serve(0, "{\"licenseCode\":\"\",\"userId\":\"42\",\"timeForNextCall\":5000}");
        GeoLocationManager manager = startLoop();

        JSONObject error = sent(2).get(1);
        assertEquals("Detection/NotifyError", error.getString("endpoint"));
        assertEquals(1, error.getInt("errorCode"));
        manager.stopGeoLocation();
    }

    @Test
    public void forbiddenRealMoneyPlayAndKillEndTheLoop() throws Exception {
        serve(0, "{\"licenseCode\":\"lic\",\"realMoneyAllowed\":false}");
        startLoop();
        settled(1);
        backend.stop();

        serve(0, null);
        startLoop();
        settled(1);
    }

    @Test
    public void networkErrorServerErrorAndEmptyRepliesAreEachResentAfter30s() throws Exception {
        serve(0, null);
        int port = Integer.parseInt(backend.url().replaceAll(".*:", ""));
        backend.stop();
        startLoop(); // connection refused
        assertEquals(30000, awaitStep());

        int[] statuses = {500, 204};
        AtomicInteger replies = new AtomicInteger();
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(statuses[replies.getAndIncrement()], -1);
            exchange.close();
        });
        failing.start();
        nextStep(30000);
        nextStep(30000); // after 500
        for (int i = 0; i < 500 && replies.get() < 2; i++) Thread.sleep(10);
        assertEquals(30000, awaitStep());
        failing.stop(0);
        failing = null;
        serve(port, null);
        nextStep(30000); // after 204 without a body: the stand-in answers Kill
        settled(1);
    }
}
