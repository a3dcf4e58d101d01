/*
 * Builds events through ResponseParserEvents from small JSON strings in the content API's shape,
 * lets SportScoreboardStrategy.createInstance pick a board for each, and checks what each form
 * draws. event() is shared with ScoreboardRulesTest. parsed() creates the strategy and runs
 * parseScoreboard, using a default scoreboard for events that are not live. Tests read TextViews
 * by id, move the football clock with refreshTime, advance the Robolectric main looper for the
 * tennis court's animations, and send a touch through a ScoreboardUIController.
 */
package com.dalmenia.betdroid_lib.scoreboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.listitem.GridEventListItem;
import com.dalmenia.betdroid_lib.scoreboard.sports.BasketballScoreboard;
import com.dalmenia.betdroid_lib.scoreboard.sports.Formula1Scoreboard;
import com.dalmenia.betdroid_lib.scoreboard.sports.GeneralTournamentScoreboard;
import com.dalmenia.betdroid_lib.scoreboard.sports.HandballScoreboard;
import com.dalmenia.betdroid_lib.scoreboard.sports.HockeyScoreboard;
import com.dalmenia.betdroid_lib.scoreboard.sports.PairGameScoreboard;
import com.dalmenia.betdroid_lib.scoreboard.sports.PairSetsScoreboard;
import com.dalmenia.betdroid_lib.scoreboard.sports.ScoreboardMessages;
import com.dalmenia.betdroid_lib.scoreboard.sports.SoccerScoreboard;
import com.dalmenia.betdroid_lib.scoreboard.sports.SportScoreboardStrategy;
import com.dalmenia.betdroid_lib.scoreboard.sports.SportScoreboardStrategy.ScoreboardForm;
import com.dalmenia.betdroid_lib.scoreboard.sports.TennisScoreboard;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.dalmenia.betdroid_lib.search.jackson.ResponseParserEvents;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;
import com.dalmenia.betdroid_lib.ui.view.expandable.ExpandableLayout;
import com.dalmenia.betdroid_lib.util.UiHelper;
import com.fasterxml.jackson.core.JsonFactory;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scoreboard strategies on events parsed from the content API's shape, drawn in their forms. */
@RunWith(RobolectricTestRunner.class)
public class ScoreboardsTest {

    /**
     * A plain Activity used to inflate and bind views; the tennis test replaces it with
     * MainActivity.
     */
    private Activity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** An event of the sport with two participants (or the names given), live and started unless the scoreboard is null. */
    static Event event(Sports sport, String scoreboard, String... names) throws Exception {
        // Each participant gets the same text as name and short_name; with no names given, the two
        // defaults are used.
        StringBuilder participants = new StringBuilder();
        for (String n : names.length > 0 ? names : new String[]{"Alpha Town", "Beta City"}) {
            participants.append(participants.length() > 0 ? "," : "").append("{'name':'").append(n).append("','short_name':'").append(n).append("'}");
        }
        // A null scoreboard builds an event that is not live: type "main", started false and no
        // scoreboard key.
        boolean live = scoreboard != null;
        String json = "{'eventids':[{'id':11,'vendor':'main'}],'type':'" + (live ? "live" : "main") + "',"
                + "'details':{'starts_at':'2030-01-01T18:00:00Z','name':'Alpha Town - Beta City','sports':{'id':" + sport.id + ",'name':'" + sport + "'},"
                + "'started':" + live + ",'participants':[" + participants + "]}"
                + (live ? ",'scoreboard':{'eventid':11,'score_board':" + scoreboard + "}" : "") + "}";
        // The JSON is written with single quotes and turned into double quotes just before
        // parsing, so names and texts must not contain an apostrophe.
        return ResponseParserEvents.parseEvent(new JsonFactory().createParser(json.replace('\'', '"')));
    }

    private SportScoreboardStrategy parsed(Event event) {
        SportScoreboardStrategy strategy = SportScoreboardStrategy.createInstance(event);
        // Events that are not live have no scoreboard, so a default one is built from the event
        // before parsing.
        Scoreboard scoreboard = event.getScoreboard() != null ? event.getScoreboard() : Scoreboard.createDefaultScoreboard(mActivity, event);
        strategy.parseScoreboard(mActivity, scoreboard);
        return strategy;
    }

    /**
     * Throws NullPointerException if the id is missing and ClassCastException if the view is not a
     * TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void footballLiveScoreboardShowsScorePeriodAndRunningClock() throws Exception {
        // seconds_since_start 2990 is 49 minutes 50 seconds, which the period text shows as 49'.
        Event event = event(Sports.Football, "{'type':'SPORT_SPECIFIC','period':3,'timer_visible':true,'seconds_since_start':2990,"
                + "'period_history':[1,2,3],'scores':{'GOALS':[{'period':1,'values':['1','0']},{'period':254,'values':['2','1']}]}}");
        SportScoreboardStrategy strategy = parsed(event);
        Scoreboard scoreboard = event.getScoreboard();

        View regular = strategy.getView(mActivity, null, scoreboard, ScoreboardForm.REGULAR, 0);
        assertTrue(strategy instanceof SoccerScoreboard);
        // The score comes from the period 254 values (2 and 1), not from period 1's 1 and 0.
        assertEquals("2", text(regular, R.id.participant1_score));
        assertEquals("1", text(regular, R.id.participant2_score));
        // no period text from the feed: the name of period 3, then the clock in whole minutes
        assertEquals("2nd half 49'", text(regular, R.id.period_time));
        // The MINI form joins the same two scores as "2 - 1".
        assertEquals("2 - 1", text(strategy.getView(mActivity, null, scoreboard, ScoreboardForm.MINI, 0), R.id.mini_scoreboard_score));

        // the page's timer ticks every second; 999 ms adds no second
        for (int i = 0; i < 10; i++) {
            // Ten ticks of 1000 ms take the clock from 2990 to 3000 seconds, which is 50 minutes.
            strategy.refreshTime(1000);
        }
        // 999 ms is less than a whole second, so the clock stays at 3000 seconds.
        strategy.refreshTime(999);
        // Passing regular back in rebinds that same view.
        assertEquals("2nd half 50'", text(strategy.getView(mActivity, regular, scoreboard, ScoreboardForm.REGULAR, 0), R.id.period_time));
    }

    @Test
    public void tennisShowsSetsGamesPointsServerAndTheWonPointOnCourt() throws Exception {
        Event event = event(Sports.Tennis, "{'type':'SPORT_SPECIFIC','period':2,'match_type':1,'indicator':'2',"
                + "'scores':{'GAMES':[{'period':1,'values':['6','4']},{'period':2,'values':['2','3']}],'POINTS':[{'period':2,'values':['30','15']}]}}",
                "R. Nadal", "Federer");
        // the tennis board hides the points from logged-out users of some events: it asks the home screen
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The board's points are hidden from logged-out users of some events, and that check goes
        // through the home screen, so the activity must be MainActivity before parsing.
        SportScoreboardStrategy strategy = parsed(event);
        View regular = strategy.getView(mActivity, null, event.getScoreboard(), ScoreboardForm.REGULAR, 0);
        ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(regular);
        // Two seconds of looper time lay the attached board out and let the court animation
        // settle; the canvas below uses the measured size.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(strategy instanceof TennisScoreboard);
        ViewGroup columns = (ViewGroup) regular.findViewById(R.id.scores_container);
        // column 0: the points of the game, with the server's mark; then one column per set of the best of 3
        assertEquals("30", text(columns.getChildAt(0), R.id.player1_score));
        assertEquals("15", text(columns.getChildAt(0), R.id.player2_score));
        // Indicator '2' puts the server's mark on the second player only.
        assertEquals(View.INVISIBLE, columns.getChildAt(0).findViewById(R.id.player1_game_indicator).getVisibility());
        assertEquals(View.VISIBLE, columns.getChildAt(0).findViewById(R.id.player2_game_indicator).getVisibility());
        // Column 1 is set 1 (6 to 4) and column 2 is set 2 (2 to 3); the unplayed third set shows
        // "-", and column 4 is hidden in a best of 3.
        assertEquals("6", text(columns.getChildAt(1), R.id.player1_score));
        assertEquals("3", text(columns.getChildAt(2), R.id.player2_score));
        assertEquals("-", text(columns.getChildAt(3), R.id.player1_score));
        assertEquals(View.GONE, columns.getChildAt(4).getVisibility());
        // the court labels: three letters of each player's short name
        assertEquals("NAD", text(regular, R.id.tennis_participant1_text));
        assertEquals("FED", text(regular, R.id.tennis_participant2_text));
        // the ball on the court is drawn
        Canvas court = new Canvas(Bitmap.createBitmap(regular.getWidth(), regular.getHeight(), Bitmap.Config.ARGB_8888));
        regular.draw(court);
        assertTrue(shadowOf(court).hasDrawnCircle());
        // 30:15 is the third point of the game: the first player stands at the top end
        View player1 = regular.findViewById(R.id.tennis_participant1_container);
        View player2 = regular.findViewById(R.id.tennis_participant2_container);
        // A smaller translationY puts the first player higher on the court.
        assertTrue(player1.getTranslationY() < player2.getTranslationY());

        // the next point goes to the second player: the court shows it on the second player's side
        Event next = event(Sports.Tennis, "{'type':'SPORT_SPECIFIC','period':2,'match_type':1,'indicator':'2',"
                + "'scores':{'GAMES':[{'period':1,'values':['6','4']},{'period':2,'values':['2','3']}],'POINTS':[{'period':2,'values':['30','30']}]}}",
                "R. Nadal", "Federer");
        // The same strategy is parsed again with the next board and rebound into regular, so it
        // can compare 30:15 with 30:30 and place the point on the right.
        strategy.parseScoreboard(mActivity, next.getScoreboard());
        strategy.getView(mActivity, regular, next.getScoreboard(), ScoreboardForm.REGULAR, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("POINT", text(regular, R.id.tennis_event_right_text));
        assertEquals("30", text(regular, R.id.tennis_event_right_score));
        // The left side shows an empty text while the point is shown on the right.
        assertEquals("", text(regular, R.id.tennis_event_left_text));
        // after the fourth point the players change ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five more seconds let the point animation finish; after that the first player is drawn
        // below the second.
        assertTrue(player1.getTranslationY() > player2.getTranslationY());
    }

    @Test
    public void sportManagerPicksTheStrategyOfTheSport() throws Exception {
        // Most checks reuse one board, so the class that comes out depends on the sport and the
        // participant count.
        String specific = "{'type':'SPORT_SPECIFIC','period':1}";
        assertTrue(parsed(event(Sports.Basketball, specific)) instanceof BasketballScoreboard);
        assertTrue(parsed(event(Sports.AmericanFootball, specific)) instanceof BasketballScoreboard);
        assertTrue(parsed(event(Sports.Bandy, specific)) instanceof HockeyScoreboard);
        assertTrue(parsed(event(Sports.Handball, specific)) instanceof HandballScoreboard);
        assertTrue(parsed(event(Sports.Badminton, specific)) instanceof PairSetsScoreboard);
        // Comparing classes exactly means a subclass of PairGameScoreboard would fail; type
        // GENERAL_PAIRGAME picks this board even for football.
        assertTrue(parsed(event(Sports.Football, "{'type':'GENERAL_PAIRGAME','period':1}")).getClass() == PairGameScoreboard.class);
        // Formula One with three participants keeps its own board, while football with three falls
        // back to the general one.
        assertTrue(parsed(event(Sports.FormulaOne, specific, "A", "B", "C")) instanceof Formula1Scoreboard);
        // a sport without a board of its own, and an event of more than two participants, get the general one
        assertTrue(parsed(event(Sports.Golf, specific)) instanceof GeneralTournamentScoreboard);
        assertTrue(parsed(event(Sports.Football, specific, "A", "B", "C")) instanceof GeneralTournamentScoreboard);
    }

    @Test
    public void earlyAndFinishedFeedsParseAndBindWithoutCrashing() throws Exception {
        // a finished bowls match (period 255, set 3) with only two ends' counters: the last one is the score
        SportScoreboardStrategy bowls = parsed(event(Sports.Bowls, "{'type':'SPORT_SPECIFIC','period':255,"
                + "'scores':{'COUNTER':[{'period':252,'values':['7','3']},{'period':253,'values':['9','5']}]}}"));
        // Index 0 of getScores is the first participant's score.
        assertEquals("9", bowls.getScores()[0]);
        // the first snooker frame: points, no frames yet
        assertEquals("20", parsed(event(Sports.Snooker, "{'type':'SPORT_SPECIFIC','period':1,"
                + "'scores':{'POINTS':[{'period':1,'values':['20','4']}]}}")).getScores()[0]);
        // a baseball row before the first inning shows "-" for the last inning
        View row = LayoutInflater.from(mActivity).inflate(R.layout.grid_event_list_item, null);
        // The grid row is bound straight from the event with a null third argument, with no
        // strategy built by the test.
        GridEventListItem.bindEvent(row, event(Sports.Baseball, "{'type':'SPORT_SPECIFIC','period':1}"), null);
        // Child 1 of the row's scoreboard container holds the last-inning cells; with no scores
        // yet, player 1's cell is "-".
        assertEquals("-", text(((ViewGroup) row.findViewById(R.id.grid_event_scoreboard)).getChildAt(1), R.id.grid_player1_score));
    }

    @Test
    public void eventWithoutScoreboardShowsItsStartTime() throws Exception {
        // No scoreboard in the JSON, so parsed() works on a default board.
        Event event = event(Sports.Football, null);
        SportScoreboardStrategy strategy = parsed(event);
        // getView gets a second default board built from the same event, not the one parsed()
        // used.
        Scoreboard scoreboard = Scoreboard.createDefaultScoreboard(mActivity, event);

        View regular = strategy.getView(mActivity, null, scoreboard, ScoreboardForm.REGULAR, 0);
        // The expected start time comes from the same UiHelper.formatTime call, so the assertion
        // does not fix a format.
        String startTime = UiHelper.formatTime(mActivity, event.getStartTime());
        assertEquals(startTime, text(regular, R.id.period_time_main));
        // INVISIBLE hides the score but keeps its space in the layout.
        assertEquals(View.INVISIBLE, regular.findViewById(R.id.participant1_score).getVisibility());
        // the mini form of an event that is not live is the micro one: names and the start time
        View mini = strategy.getView(mActivity, null, scoreboard, ScoreboardForm.MINI, 0);
        assertEquals("Alpha Town", text(mini, R.id.scoreboard_micro_home));
        assertEquals(startTime, text(mini, R.id.scoreboard_micro_period));
    }

    @Test
    public void tickerShowsTheLatestMessageAndListsTheOthers() throws Exception {
        Event event = event(Sports.Football, "{'type':'SPORT_SPECIFIC','period':1,'period_history':[1],"
                + "'scores':{'GOALS':[{'period':254,'values':['1','0']}]},"
                + "'messages':[{'type':1,'text':'Goal Alpha Town','time':'12'},{'type':3,'text':'Yellow card','time':'8'}]}");
        // The controller finds its parts by id, so the root is built by hand with a messages
        // container, a 10 by 10 expand/collapse stub and the board's host.
        FrameLayout root = new FrameLayout(mActivity);
        FrameLayout messages = new FrameLayout(mActivity);
        messages.setId(R.id.scoreboard_messages_container);
        View stub = new View(mActivity);
        stub.setId(R.id.scoreboard_expand_collapse_view_stub);
        FrameLayout board = new FrameLayout(mActivity);
        board.setId(R.id.scoreboard);
        root.addView(messages);
        root.addView(stub, new FrameLayout.LayoutParams(10, 10));
        root.addView(board);

        ScoreboardUIController controller = new ScoreboardUIController(root, new ExpandableLayout.SimpleExpandableLayoutListener());
        // The strategy is set before updateScoreboard, which then draws into the board host and
        // fills the ticker.
        controller.setScoreboardStrategy(parsed(event));
        controller.updateScoreboard(event.getScoreboard(), 0);

        View ticker = messages.findViewById(R.id.scoreboard_ticker_container);
        // The first message of the feed, at time 12, is shown in the ticker.
        assertEquals("Goal Alpha Town", text(ticker, R.id.ticker_message));
        assertEquals("12", text(ticker, R.id.ticker_time));
        assertEquals("1", text(board, R.id.participant1_score));

        // the messages' list starts collapsed: a finger on the ticker's bell reaches the bell
        boolean[] bellTapped = {false};
        controller.setLiveAlertsClickListener(v -> bellTapped[0] = true);
        // Shows the bell on the ticker.
        controller.updateLiveAlertsButton(View.VISIBLE, false);
        mActivity.setContentView(root);
        // Attaching the root and idling lays it out, so the bell has real bounds for the touch.
        shadowOf(Looper.getMainLooper()).idle();
        Rect bell = new Rect();
        View bellView = ticker.findViewById(R.id.eli_live_alerts_icon);
        bellView.getDrawingRect(bell);
        // The bell's drawing rect is moved into the root's coordinates, so the touch lands on its
        // center.
        root.offsetDescendantRectToMyCoords(bellView, bell);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN then UP at the same point, sent through the root, so the touch passes every
            // parent of the bell as a real tap would.
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bell.centerX(), bell.centerY(), 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bellTapped[0]);

        // Clicking the ticker opens the list of the other messages.
        ticker.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) messages.findViewById(R.id.ticker_messages_list);
        // The list holds one row: the message the ticker does not show.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Yellow card", text(list.getAdapter().getView(0, null, list), R.id.ticker_message));
        // each sport's messages take their icons from the sport's table: a badminton point gets its own
        assertEquals("\ue9e5", ScoreboardMessages.getScoreboardMessageType(null, Sports.Badminton.id, 254).icon);
    }
}
