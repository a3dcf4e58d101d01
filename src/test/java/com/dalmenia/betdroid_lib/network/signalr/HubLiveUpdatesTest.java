/*
 * Runs the home screen under Robolectric against a local BackendServer whose SignalR hub stub
 * records the app's invocations and can push messages to it. startApp edits the sample config so
 * the hub's base URL points at a chosen address, applies that config, and builds MainActivity.
 * connect then waits until the HubDataObserver reports CONNECTED. Main-thread work only runs when
 * the tests idle the main looper, so waitFor and idleFor drive every step. The tests cover retry,
 * ping and rejoin, scoreboard merging for a livesplit id, and early payout group joins and values.
 */
package com.dalmenia.betdroid_lib.network.signalr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigParser;
import com.dalmenia.betdroid_lib.my_bets.cash_out.CashOutController;
import com.dalmenia.betdroid_lib.my_bets.cash_out.CashOutRequestLogic;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.network.signalr.HubDataObserver.HubConnectionState;
import com.dalmenia.betdroid_lib.network.signalr.event.EventDataActionParser;
import com.dalmenia.betdroid_lib.network.signalr.event.EventDataMerger;
import com.dalmenia.betdroid_lib.network.signalr.event.EventDataObserver;
import com.dalmenia.betdroid_lib.network.signalr.mybets.EarlyPayoutGroupObservable;
import com.dalmenia.betdroid_lib.pos.PosJson;
import com.dalmenia.betdroid_lib.pos.earlypayout.CashOutResponseResult;
import com.dalmenia.betdroid_lib.pos.earlypayout.EarlyPayout;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Participant;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backendstub.SignalRHubStub;
import standin.BackendServer;

/** The hub connection's life and the live updates it brings, against the backend stand-in's hub. */
@RunWith(RobolectricTestRunner.class)
public class HubLiveUpdatesTest {

    /**
     * The path is relative to the test run's working directory; the file is read both to start
     * each backend and to build the config that startApp edits.
     */
    private static final File SAMPLE = new File("stubs/data/backend-sample.json");
    /**
     * The hub name that every push goes through.
     */
    private static final String HUB = "betContentHub";

    private final BetdroidApplication app = (BetdroidApplication) RuntimeEnvironment.getApplication();
    /**
     * Backends are collected here and never stopped; in the first test, index 1 is the backend
     * started later on the refused port.
     */
    private final List<BackendServer> servers = new ArrayList<>();
    /**
     * Set by startApp; it stays null in a test that never started the app, which is why stop
     * checks it.
     */
    private ActivityController<MainActivity> home;

    /**
     * The backends stay up until the JVM ends: one stopped while the app still leaves its hub groups makes the SignalR
     * client reconnect into its own disconnect, a NullPointerException on the client's thread that the app's crash
     * handler ends with System.exit.
     */
    @After
    public void stop() {
        // Pausing and stopping the activity disconnects the hub, as the first test shows, so one
        // test's connection does not stay live into the next.
        if (home != null) {
            home.pause().stop();
        }
    }

    /** The backend, with a config whose hub is at hubUrl (null: this backend), and the home screen on it. */
    private BackendServer startApp(String hubUrl) throws Exception {
        // Port 0 lets the system pick a free port, and backend.url() then reports the address it
        // got.
        BackendServer backend = BackendServer.start(SAMPLE, 0);
        servers.add(backend);
        // The data is read from the file again, its Bca baseUrl is replaced, and the result is set
        // on the backend so the backend serves the edited config.
        JSONObject data = BackendServer.readData(SAMPLE);
        JSONObject config = data.getJSONObject("config");
        config.getJSONObject("Bca").put("baseUrl", hubUrl != null ? hubUrl : backend.url());
        backend.setData(data);
        Prefs.setLastAvailableConfigHost(app, backend.url());
        // The same config is also applied right away, wrapped under the DYNACON_CONFIG key, so the
        // activity starts with the hub address already in place.
        AppConfig.instance().apply(new DynaconConfigParser().parseDynaconConfigInfo(
                new JSONObject().put("DYNACON_CONFIG", config).toString()));
        // setup() takes the activity through create, start and resume, the visible state in which
        // the hub connects.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        return backend;
    }

    private SignalRHubStub connect() throws Exception {
        // A null hub URL makes the hub the same backend, and that backend's hub stub is returned.
        SignalRHubStub hub = startApp(null).hub();
        waitFor("connection", () -> app.getHubDataObserver().getHubConnectionState() == HubConnectionState.CONNECTED);
        return hub;
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 30 s of real time, idling the main looper before each check so that
        // posted callbacks run; if time runs out, the test fails with the given name.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("no " + what);
    }

    private static void idleFor(Duration duration) throws InterruptedException {
        // idleFor moves the looper's clock forward and runs the tasks that fall due, so a
        // one-minute retry timer passes without waiting a real minute.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        // A real pause gives the client's own threads time to react, and the idle that follows
        // runs whatever they posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long calls(SignalRHubStub hub, String method) {
        // Counts the calls rather than waiting for one, because a group can be joined more than
        // once in a test, for example again after a reconnect.
        return hub.invocations().stream().filter(i -> i.method.equals(method)).count();
    }

    private static void push(SignalRHubStub hub, String method, String... messages) {
        for (String message : messages) {
            // Each message is parsed as JSON and pushed in the given order.
            hub.push(HUB, method, JsonParser.parseString(message));
        }
    }

    @Test
    public void hubConnectsWhileVisibleRetriesEveryMinutePingsAndRejoinsAfterRestore() throws Exception {
        // A loopback socket with a backlog of 1 takes the app's first hub attempt by hand; the 30
        // s timeout makes accept fail rather than hang if no attempt comes.
        ServerSocket noHub = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        noHub.setSoTimeout(30000);
        int port = noHub.getLocalPort();
        startApp("http://127.0.0.1:" + port);
        HubDataObserver observer = app.getHubDataObserver();
        List<HubConnectionState> states = new ArrayList<>();
        observer.addConnectionStateListener((previous, state) -> states.add(state));
        // A B-7 early payout group is registered before the connection exists, so its join can be
        // seen once the hub connects.
        observer.addObservable(new EarlyPayoutGroupObservable(new String[] {"B-7"}));
        // No hub yet: the attempt fails and the next one comes a minute later. It fails by an answer (with a body: the
        // SignalR client drops an error answer without one) given once the attempt is under way: a refusal can come
        // before the observer listens for the attempt's end, and then the client tells only itself.
        try (ServerSocket closing = noHub; Socket attempt = closing.accept();
                BufferedReader request = new BufferedReader(new InputStreamReader(attempt.getInputStream()))) {
            // Reads lines until the blank one that ends the request head, so the answer is written
            // only after the whole head has arrived.
            while (!request.readLine().isEmpty()) {
                // the request's head
            }
            // The Content-Length of 6 matches the six body bytes that follow.
            attempt.getOutputStream().write("HTTP/1.1 503 Service Unavailable\r\nContent-Length: 6\r\n\r\nno hub".getBytes());
        }
        // Leaving the try block closed the socket, and a backend now listens on the same port, so
        // the next retry finds a hub.
        servers.add(BackendServer.start(SAMPLE, port));
        SignalRHubStub hub = servers.get(1).hub();
        // uptimeMillis is the looper's simulated clock, the same one that idleFor moves forward.
        long serverUp = SystemClock.uptimeMillis();
        // Allows up to 240 simulated seconds in one-second steps for the retry to connect.
        for (int s = 0; s < 240 && observer.getHubConnectionState() != HubConnectionState.CONNECTED; s++) {
            idleFor(Duration.ofSeconds(1));
        }
        assertEquals(HubConnectionState.CONNECTED, observer.getHubConnectionState());
        // At least 55 simulated seconds passed between the server coming up and the connection,
        // which shows the retry waited about a minute instead of trying at once.
        assertTrue(SystemClock.uptimeMillis() - serverUp >= 55000);
        waitFor("join", () -> calls(hub, "JoinEarlyPayoutGroup") == 1);

        // Five simulated minutes of idling must produce a ping that the hub receives within the 5
        // s wait.
        idleFor(Duration.ofMinutes(5));
        assertNotNull(hub.awaitInvocation("ping", 5000));

        // Leaving the screen disconnects the hub; coming back reconnects it and joins B-7 a second
        // time.
        home.pause().stop();
        waitFor("disconnection", () -> observer.getHubConnectionState() == HubConnectionState.DISCONNECTED);
        home.start().resume();
        waitFor("reconnection", () -> observer.getHubConnectionState() == HubConnectionState.CONNECTED);
        waitFor("join again", () -> calls(hub, "JoinEarlyPayoutGroup") == 2);
        // Only these four changes are expected after the listener was added: the first connect,
        // the disconnect, then CONNECTING and CONNECTED again.
        assertEquals(Arrays.asList(HubConnectionState.CONNECTED, HubConnectionState.DISCONNECTED,
                HubConnectionState.CONNECTING, HubConnectionState.CONNECTED), states);
    }

    @Test
    public void scoreOfTheOpenEventIsMergedIntoIt() throws Exception {
        SignalRHubStub hub = connect();
        // Event 11 has livesplit id 12 and two participants; the participants' names are the keys
        // for reading the score values.
        Event shown = new Event(11, 1);
        shown.getLivesplitIds().add(12L);
        shown.setParticipants(new ArrayList<>(Arrays.asList(new Participant("Ann", "A"), new Participant("Bob", "B"))));
        EventDataMerger merger = new EventDataMerger();
        // Parsed actions are posted to the app's handler, so they are merged only when waitFor
        // idles the main looper.
        EventDataObserver eventObserver = new EventDataObserver(new DataHandler<>(new EventDataActionParser(),
                actions -> app.getHandler().post(() -> merger.mergeEventActionsTo(shown, actions))));
        eventObserver.onActivityResume();
        eventObserver.setObservableEvent(shown);
        // The join carries the event id and the livesplit id as string lists, followed by true;
        // the leave carries the same two lists without true.
        assertEquals("[[\"11\"],[\"12\"],true]", hub.awaitInvocation("JoinEventDetailsGroup", 5000).args.toString());

        // A livesplit id's scoreboard is the event's.
        push(hub, "updateObjects", "{\"Updates\":[{\"Action\":\"Update\",\"Type\":\"Scoreboard\",\"Initial\":false,"
                + "\"Item\":{\"eventid\":12,\"score_board\":{\"period\":2,"
                + "\"scores\":{\"GOALS\":[{\"period\":2,\"values\":[\"2\",\"1\"]}]}}}}]}");
        // The pushed scoreboard names eventid 12, the livesplit id, yet it lands on event 11.
        waitFor("scoreboard", () -> shown.getScoreboard() != null);
        // The values are read in participant order: "2" belongs to Ann, the first participant, and
        // "1" to Bob.
        assertEquals("2", shown.getScoreboard().getPeriod("GOALS", 2).getValue("Ann"));
        assertEquals("1", shown.getScoreboard().getPeriod("GOALS", 2).getValue("Bob"));

        eventObserver.clearObservableEvent();
        assertEquals("[[\"11\"],[\"12\"]]", hub.awaitInvocation("leaveEventDetailsGroup", 5000).args.toString());
    }

    @Test
    public void earlyPayoutValuesReachTheListedBetsThatOfferACashOut() throws Exception {
        SignalRHubStub hub = connect();
        // A TypeToken supplies the generic List<MyBet> type for parsing the three open bets.
        List<MyBet> bets = PosJson.parse("[{\"betslipNumber\":\"B-1\",\"state\":\"OPEN\",\"stake\":5},"
                + "{\"betslipNumber\":\"B-2\",\"state\":\"OPEN\",\"stake\":5},"
                + "{\"betslipNumber\":\"B-3\",\"state\":\"OPEN\",\"stake\":5}]", new TypeToken<List<MyBet>>() {}.getType());
        // B-1 offers 4.0, B-3 carries an early payout marked not possible, and B-2 has none.
        bets.get(0).setEarlyPayout(new EarlyPayout(true, 4.0));
        bets.get(2).setEarlyPayout(new EarlyPayout(false, 0));
        CashOutController cashOut = new CashOutController();
        cashOut.registerListener(new CashOutRequestLogic.Listener() {
            @Override
            public void onCashOutFinished(MyBet bet, CashOutResponseResult result) {
            }

            @Override
            public void onEarlyPayoutUpdate(MyBet bet) {
            }
        });
        cashOut.update(bets);
        // Only B-1 and B-3, the two bets with an early payout object, are joined, including B-3
        // even though its payout is not possible.
        waitFor("joins", () -> calls(hub, "JoinEarlyPayoutGroup") == 2);
        // The join strings are sorted because the two joins can arrive in either order.
        assertEquals("[[[\"B-1\"]], [[\"B-3\"]]]", Arrays.toString(hub.invocations().stream()
                .filter(i -> i.method.equals("JoinEarlyPayoutGroup")).map(i -> i.args.toString()).sorted().toArray()));

        // Without a value the update is dropped.
        push(hub, "updateEarlyPayout", "{\"possible\":false,\"bet_number\":\"B-1\"}",
                "{\"possible\":true,\"value\":2.5,\"bet_number\":\"B-3\"}");
        // B-3 goes from not possible to a value of 2.5 and shows as AVAILABLE, while B-1 keeps its
        // 4.0 and stays AVAILABLE.
        waitFor("early payout", () -> bets.get(2).getEarlyPayout().getEarlyPayoutValue() == 2.5);
        assertEquals(CashOutController.ViewState.AVAILABLE, cashOut.getCashOutState("B-3").viewState);
        assertEquals(4.0, bets.get(0).getEarlyPayout().getEarlyPayoutValue(), 0);
        assertEquals(CashOutController.ViewState.AVAILABLE, cashOut.getCashOutState("B-1").viewState);

        // The new list no longer holds B-1, so its group is left; B-3 is still listed and no leave
        // is expected for it.
        cashOut.update(bets.subList(1, 3));
        assertEquals("[[\"B-1\"]]", hub.awaitInvocation("LeaveEarlyPayoutGroup", 5000).args.toString());
    }
}
