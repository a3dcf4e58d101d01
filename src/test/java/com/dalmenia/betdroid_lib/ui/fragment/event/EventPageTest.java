package com.dalmenia.betdroid_lib.ui.fragment.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.BwinConstants;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Screens;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.content_description.ContentDescEventDetail;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigParser;
import com.dalmenia.betdroid_lib.login.Session;
import com.dalmenia.betdroid_lib.pos.PosJson;
import com.dalmenia.betdroid_lib.pos.Userdata;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backendstub.SignalRHubStub;
import standin.BackendServer;

/** The event page on the stand-in's events: markets, scoreboard with pushed scores, statistics, the video start rule. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: the markets show below the scoreboard
public class EventPageTest {

    /** The sample with a live tennis and a live volleyball event. */
    private static final File SAMPLE = new File("stubs/data/event-sample.json");

    private BackendServer backend;
    private ActivityController<MainActivity> home;
    private EventFragment page;
    /** The stand-in's "statistics" section; null: the sample's. */
    private JSONObject statistics;

    @After
    public void stop() {
        Session.instance().clear();
        if (home != null) home.pause().stop();
        if (backend != null) backend.stop();
        home = null;
        backend = null;
    }

    /** The home screen on the stand-in, with the event page of the event opened and loaded. */
    private void open(long eventId) throws Exception {
        open(new ContentDescEventDetail(new Event(eventId, 0), BwinConstants.MG_UNDEFINED_ID));
    }

    private void open(ContentDescEventDetail description) throws Exception {
        backend = BackendServer.start(SAMPLE, 0);
        // the sample's hosts are the start's port: this backend's instead
        JSONObject data = new JSONObject(new String(Files.readAllBytes(SAMPLE.toPath()), "UTF-8").replace("http://127.0.0.1:18480", backend.url()));
        JSONObject config = data.getJSONObject("config");
        if (statistics != null) data.put("statistics", statistics);
        backend.setData(data);
        Prefs.setLastAvailableConfigHost(RuntimeEnvironment.getApplication(), backend.url());
        AppConfig.instance().apply(new DynaconConfigParser().parseDynaconConfigInfo(
                new JSONObject().put("DYNACON_CONFIG", config).toString()));
        home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().getHomeFManager().openApplicationFragment(description, SlideDirection.RIGHT);
        page = (EventFragment) home.get().getHomeFManager().getCurrentApplicationFragment();
        waitFor("the event", () -> page.getEvent().getSportId() != null || text().contains("Event message empty"));
    }

    private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            // the page polls its event again after a while: the main looper's clock moves on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("no " + what + " in " + text() + " after " + backend.requests().stream().map(r -> r.path).collect(Collectors.toList()));
    }

    /** The page's shown texts, each followed by "|". */
    private String text() {
        StringBuilder texts = new StringBuilder();
        collect(page.getView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void marketsOfTheEventAreListedAndAnUnknownEventShowsTheEmptyState() throws Exception {
        open(101);
        assertTrue(text(), text().contains("|Result|Rapid Wien\n2.10|X\n3.30|Sturm Graz\n3.40|Total goals over/under 2.5|Over 2.5\n1.85|Under 2.5\n1.95|"));
        stop();

        open(999);
        assertTrue(text(), text().startsWith("Markets message empty|") || text().contains("|Event message empty|"));
        assertFalse(text().contains("Result"));
    }

    @Test
    public void scoreboardShowsTheStrategysScoreAndAScorePushedToTheJoinedGroup() throws Exception {
        open(101);
        assertTrue(text(), text().contains("Rapid Wien|1|0|Sturm Graz|1st half"));
        SignalRHubStub hub = backend.hub();
        BooleanSupplier joined = () -> hub.invocations().stream().anyMatch(i -> i.method.equals("JoinEventDetailsGroup")
                && i.args.toString().equals("[[\"101\"],[\"102\"],true]"));
        // joined after the first full load, before the page's next load a minute later: the clock moves in small steps
        for (int i = 0; i < 5000 && !joined.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertTrue(joined.getAsBoolean());

        hub.push("betContentHub", "updateObjects", JsonParser.parseString("{\"Updates\":[{\"Action\":\"Update\",\"Type\":\"Scoreboard\","
                + "\"Initial\":false,\"Item\":{\"eventid\":101,\"score_board\":{\"period\":3,\"period_history\":[1,2,3],"
                + "\"scores\":{\"GOALS\":[{\"period\":254,\"values\":[\"2\",\"1\"]}]}}}}]}"));
        waitFor("the pushed score", () -> text().contains("Rapid Wien|2|1|Sturm Graz|2nd half"));
    }

    @Test
    public void liveStatisticsShowTheTennisServeStatistics() throws Exception {
        open(401);
        assertTrue(text(), text().contains("5|Aces|2|1|Double faults|3|2|Service breaks|1|Service points won|64%|58%|"));
        // drawn: the statistics lie in the page's band, which has no running ball to pull open
        View statistics = (View) page.getView().findViewById(R.id.live_stats_page_content).getParent();
        assertTrue(statistics.getBottom() > 0);
        assertEquals(new LiveStatisticPage().getMinimumContentHeight(page.getContext()), ((View) statistics.getParent()).getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void liveStatisticsScrollToTheirLastRowAndBoardsFitTheirBands() throws Exception {
        open(101);
        waitFor("the cards and more", () -> text().contains("|Rapid Wien|Sturm Graz|Match|"));
        // the last row (substitutions) is brought into the page's band, above the markets
        ViewGroup rows = (ViewGroup) page.getView().findViewById(R.id.cards_and_more_rows_container);
        View last = rows.getChildAt(rows.getChildCount() - 1);
        last.requestRectangleOnScreen(new Rect(0, 0, last.getWidth(), last.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bottomBelowPager(last) <= new LiveStatisticPage().getMinimumContentHeight(page.getContext()));
        stop();

        // both lines of a pre-match event's start (date, time) have their room in its band
        open(201);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView start = (TextView) page.getView().findViewById(R.id.period_time_main);
        assertTrue(start.getText().toString(), start.getText().toString().contains("\n"));
        assertTrue(start.getLayout() != null && start.getHeight() >= start.getLayout().getHeight());
        assertTrue(bottomBelowPager(start) <= page.getResources().getDimensionPixelSize(R.dimen.event_details_page_collapsed_height_short));
        stop();

        // the tennis court lies above the board's "EVENTS" row
        open(401);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View court = (View) page.getView().findViewById(R.id.scoreboard_tennis_court).getParent();
        View events = page.getView().findViewById(R.id.tickers_list_container);
        assertTrue(bottomBelowPager(court) <= bottomBelowPager(events) - events.getHeight());
        stop();

        // a set board: each name level with its player's row of the set grid, the grid above the ticker's band
        open(501);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup set = (ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.scores_container)).getChildAt(1);
        assertEquals(bottomBelowPager(set.getChildAt(1)), bottomBelowPager(page.getView().findViewById(R.id.participant1_name)));
        assertEquals(bottomBelowPager(set.getChildAt(2)), bottomBelowPager(page.getView().findViewById(R.id.participant2_name)));
        events = page.getView().findViewById(R.id.tickers_list_container);
        assertTrue(bottomBelowPager(set) <= bottomBelowPager(events) - events.getHeight());
    }

    /** Where the view ends, below the top of the event page's pager. */
    private int bottomBelowPager(View view) {
        int[] at = new int[2];
        int[] pager = new int[2];
        view.getLocationInWindow(at);
        page.getView().findViewById(R.id.event_details_view_pager).getLocationInWindow(pager);
        return at[1] + view.getHeight() - pager[1];
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void matchStatisticsShowTheStandInsLeagueTableHeadToHeadAndLastMatches() throws Exception {
        open(101);
        waitFor("the league table", () -> text().contains("1|Rapid Wien|17|11|3|3|31|14|36|2|Sturm Graz|17|10|4|3|29|16|34|"));
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("Statistics/EventDetails") && r.query.contains("eventId=101")));
        // the team column has the room of the team's name: the header's column names are short
        TextView team = findCell(page.getView(), "Rapid Wien");
        assertTrue(team.getWidth() > 0);
        assertEquals(0, team.getLayout().getEllipsisCount(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStatisticsTabTapWithoutStatisticsLeavesThePageStanding() throws Exception {
        statistics = new JSONObject(); // 101's statistics come back {}: the tabs show, no page is chosen
        open(101);
        tap("\ue98f");
        waitFor("the statistics tabs", () -> text().contains("|Head to head|League table|Last matches|"));
        tap("League table");
        assertTrue(text(), text().contains("|Head to head|League table|Last matches|"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePagerInFrontTakesTheFirstTapAndLeavesTheMarketsInView() throws Exception {
        open(101);
        waitFor("the league table", () -> text().contains("|Rapid Wien|17|11|"));
        // the pager in front leaves the markets in view: the market's white row is drawn, not a page's background
        assertEquals(Color.WHITE, drawnBeside(Screens.find(page.getView(), "Over 2.5\n1.85")));
        // the market group tabs below the live statistics take their taps, though the statistics run on under their band
        tap("\ue977");
        tap("Goals");
        assertFalse(text(), text().contains("|Result|"));
        tap("\ue98f");
        // the statistics start collapsed, as the live statistics: their band with the handler at its bottom, then the markets
        assertEquals(Color.WHITE, drawnBeside(Screens.find(page.getView(), "Over 2.5\n1.85")));
        // the market group tabs below the handler take their taps
        tap("All");
        assertTrue(text(), text().contains("|Result|"));
        // the handler's tap zone, of the match statistics: the live statistics have one too
        View statistics = (View) page.getView().findViewById(R.id.match_statictic_content).getParent();
        tap(statistics.findViewById(R.id.event_page_tap_zone));
        assertTrue(page.isCurrentPageExpanded());
        tap("Last matches");
        assertTrue(text(), text().contains("|10/12/2026|"));
        // the legend of the rows' W, D, L circles
        assertTrue(text(), text().contains("|W|Won|D|Drawn|L|Lost|"));
        // a swipe to the right that begins over the match statistics shows the page before them
        EventFragmentViewPager pager = (EventFragmentViewPager) page.getView().findViewById(R.id.event_details_view_pager);
        int shown = pager.getCurrentItem();
        dragRight(Screens.find(page.getView(), "Head to head"));
        assertEquals(shown - 1, pager.getCurrentItem());
    }

    /** The colour drawn at the right edge of the page, level with the view's middle. */
    private int drawnBeside(View view) {
        View root = page.getView();
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        return drawn.getPixel(root.getWidth() - 2, (int) middleIn(root, view)[1]);
    }

    /** The view's middle, in the root's coordinates. */
    private static float[] middleIn(View root, View view) {
        int[] rootAt = new int[2];
        int[] at = new int[2];
        root.getLocationInWindow(rootAt);
        view.getLocationInWindow(at);
        return new float[] {at[0] - rootAt[0] + view.getWidth() / 2f, at[1] - rootAt[1] + view.getHeight() / 2f};
    }

    /** A finger on the place of the page's first shown view of the text, down then up: the view it hits takes it. */
    private void tap(String text) {
        tap(Screens.find(page.getView(), text));
    }

    private void tap(View view) {
        float[] middle = middleIn(page.getView().getRootView(), view);
        long now = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, now, now, middle[0], middle[1]);
        touch(MotionEvent.ACTION_UP, now, now + 50, middle[0], middle[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A finger put on the view's middle and drawn to the right by half the page's width, then lifted. */
    private void dragRight(View view) {
        float[] from = middleIn(page.getView().getRootView(), view);
        float width = page.getView().getWidth();
        long now = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, now, now, from[0], from[1]);
        for (int step = 1; step <= 10; step++) {
            touch(MotionEvent.ACTION_MOVE, now, now + step * 20, from[0] + step * width / 20, from[1]);
        }
        touch(MotionEvent.ACTION_UP, now, now + 220, from[0] + width / 2, from[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The finger's event at a place in the window (its raw place), handed to the page in the page's coordinates: the
     * window's root still has the home screen's splash in front.
     */
    private void touch(int action, long down, long time, float x, float y) {
        View root = page.getView();
        int[] rootAt = new int[2];
        root.getLocationInWindow(rootAt);
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        event.offsetLocation(-rootAt[0], -rootAt[1]);
        root.dispatchTouchEvent(event);
    }

    /** The cell of a table row that shows the text. */
    private static TextView findCell(View view, String text) {
        if (view instanceof TextView && view.getParent() instanceof TableRow
                && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findCell(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void videoStartsAtOnceOnlyForALoggedInUserWithMoneyAndAPublishedVideo() throws Exception {
        Event event = new Event(101, 0);
        event.setVideoId("v101");
        event.setVideoPublished("1");
        assertFalse(LiveVideoPage.isVideoAvailableForStartInitially(event));

        Session.instance().start(new JSONObject().put("userName", "anna").put("ssoToken", "t").put("sessionToken", "s").put("userToken", "u"));
        Session.instance().setUserData(PosJson.<Userdata>parse("{\"userName\":\"anna\",\"balance\":{\"amount\":0}}", Userdata.class));
        assertFalse(LiveVideoPage.isVideoAvailableForStartInitially(event));
        Session.instance().setUserData(PosJson.<Userdata>parse("{\"userName\":\"anna\",\"balance\":{\"amount\":5}}", Userdata.class));
        assertTrue(LiveVideoPage.isVideoAvailableForStartInitially(event));
        event.setVideoPublished(null);
        assertFalse(LiveVideoPage.isVideoAvailableForStartInitially(event));

        // asked for once: a second look finds the flag used up
        ContentDescEventDetail description = new ContentDescEventDetail(event, BwinConstants.MG_UNDEFINED_ID);
        description.setStartVideoInstantly(true);
        event.setVideoPublished("1");
        assertTrue(LiveVideoPage.isStartVideoAutomatically(event, description));
        assertFalse(LiveVideoPage.isStartVideoAutomatically(event, description));
    }

    @Test
    public void theVideoLinkTakesALoggedOutUserToThePortalsLogin() throws Exception {
        ContentDescEventDetail description = new ContentDescEventDetail(new Event(101, 0), BwinConstants.MG_UNDEFINED_ID);
        description.setRequireLoginForVideo(true);
        open(description);
        waitFor("the portal", () -> home.get().getHomeFManager().getCurrentApplicationFragment() == null);
    }

    @Test
    public void muteThenUnmuteGivesTheVolumeBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveVideoPage.PageViewHolder holder = new LiveVideoPage().new PageViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.event_details_live_video_page, null));
        new VideoControlsPanel(holder, new VideoHelper());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        holder.mBar.setProgress(5);
        holder.mVolumeButton.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        holder.mVolumeButton.performClick();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
