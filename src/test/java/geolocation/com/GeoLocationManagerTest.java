package geolocation.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.google.gson.JsonObject;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.ServicesConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import backendstub.PosGeoLocationStub;
import backendstub.PosGeoLocationStub.Request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;

/** The POS geolocation command loop against the geolocation service stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class GeoLocationManagerTest {
    private static final String FETCH = """
            {"status":200,"body":{"command":"FetchLocation","Attributes":{"tokenId":"t1",
             "timeOnServer":"/Date(1700000000000)/","otp":"otp1","licenseCode":"%s","userId":"42"}}}""";
    private static final String KILL = "{\"status\":200,\"body\":{\"command\":\"Kill\"}}";

    private HttpServer server;
    private PosGeoLocationStub stub;

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void serve(int port, String replies) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        stub = new PosGeoLocationStub(JsonParser.parseString(replies).getAsJsonObject());
        stub.mount(server, "/V3/GeoLocation.svc");
        server.start();
        AppConfig.instance().setServicesConfig(new Gson().fromJson(
                "{\"posApiUrl\":[\"http://127.0.0.1:" + server.getAddress().getPort() + "\"]}", ServicesConfig.class));
    }

    private void startLoop() {
        new GeoLocationManager(RuntimeEnvironment.getApplication()).initializeGeoLocation("session", "user");
    }

    /** Waits for the worker to hand the next step to the main looper; gives its delay. */
    private long awaitStep() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500 && looper.getNextScheduledTaskTime().isZero(); i++) {
            Thread.sleep(10);
        }
        return looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    /** Runs the next step at its time: at once, or after the given wait, or a retry after 30 s. */
    private void nextStep(long expectedDelay) throws InterruptedException {
        long due = awaitStep();
        assertEquals(expectedDelay, due);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(due));
    }

    /** Waits until the stub has n requests, then checks that the loop sends nothing more. */
    private List<Request> settled(int n) throws InterruptedException {
        for (int i = 0; i < 500 && stub.received().size() < n; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Thread.sleep(300);
        List<Request> received = stub.received();
        assertEquals(received.toString(), n, received.size());
        return received;
    }

    @Test
    public void fetchLocationSendsTheGeoComplyPacketThenChecksAfterTheGivenTimeUntilKill() throws Exception {
        serve(0, "{\"Detection/Initialize\":" + String.format(FETCH, "lic")
                + ",\"Detection/Update\":{\"body\":{\"command\":\"WaitAndCheck\",\"Attributes\":"
                + "{\"tokenId\":\"t2\",\"minLocFlag\":\"1\",\"timeForNextCall\":5000}}}"
                + ",\"Detection/Check\":" + KILL + "}");
        startLoop();
        nextStep(0); // FetchLocation: GeoComply runs on the main thread, the update goes out
        nextStep(5000); // WaitAndCheck: the check goes out after timeForNextCall

        List<Request> sent = settled(3);
        assertEquals("Detection/Initialize", sent.get(0).endpoint);
        assertEquals("session", sent.get(0).sessionToken);
        assertEquals("user", sent.get(0).userToken);
        assertEquals("Detection/Update", sent.get(1).endpoint);
        assertEquals("t1", sent.get(1).body.get("tokenId").getAsString());
        JsonObject packet = JsonParser.parseString(sent.get(1).body.get("geoComplyResponse").getAsString()).getAsJsonObject();
        assertEquals("Login", packet.get("reason").getAsString());
        assertEquals("42", packet.get("userId").getAsString());
        assertEquals("otp1", packet.get("session_key").getAsString());
        assertEquals("Detection/Check", sent.get(2).endpoint);
        assertEquals("t2", sent.get(2).body.get("tokenId").getAsString());
        assertEquals("1", sent.get(2).body.get("minLocFlag").getAsString());
    }

    @Test
    public void geoComplyFailureIsNotifiedInsteadOfAnUpdate() throws Exception {
        serve(0, "{\"Detection/Initialize\":" + String.format(FETCH, "") + ",\"Detection/NotifyError\":" + KILL + "}");
        startLoop();
        nextStep(0);

        Request error = settled(2).get(1);
        assertEquals("Detection/NotifyError", error.endpoint);
        assertEquals("t1", error.body.get("tokenId").getAsString());
        assertEquals(1, error.body.get("errorCode").getAsInt());
    }

    @Test
    public void forbiddenRealMoneyPlayEndsTheLoopWithTheCommandItCarries() throws Exception {
        serve(0, "{\"Detection/Initialize\":{\"status\":403,\"body\":{\"command\":\"Kill\"}}}");
        startLoop();

        settled(1);
    }

    @Test
    public void networkErrorServerErrorAndEmptyRepliesAreEachResentOnceAfter30s() throws Exception {
        serve(0, "{}");
        int port = server.getAddress().getPort();
        server.stop(0);
        startLoop(); // connection refused
        assertEquals(30000, awaitStep());
        serve(port, "{\"Detection/Initialize\":[{\"status\":500},{\"status\":200},{\"status\":204}," + KILL + "]}");
        nextStep(30000);
        nextStep(30000); // after 500
        nextStep(30000); // after an empty 200
        nextStep(30000); // after 204 without a body

        settled(4);
    }
}
