/*
 * Checks the rules in ScoreboardDataProvider and PairSetsScoreboard, plus a few strategy views, on
 * scoreboards that ScoreboardsTest.event builds from compact JSON. Each case parses a board for
 * one sport. It then either asks the provider for a number or a name, or runs a
 * SportScoreboardStrategy through parseScoreboard and getView and reads TextViews from the REGULAR
 * form.
 */
package com.dalmenia.betdroid_lib.scoreboard;

import static com.dalmenia.betdroid_lib.scoreboard.ScoreboardsTest.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.scoreboard.sports.PairSetsScoreboard;
import com.dalmenia.betdroid_lib.scoreboard.sports.SportScoreboardStrategy;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Scoreboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the boards rest on: sets, set names, penalties and extra time, current period, period texts. */
@RunWith(RobolectricTestRunner.class)
public class ScoreboardRulesTest {

    /**
     * Parses a live event and keeps only its Scoreboard; the sport passed here is also the one
     * whose rules the provider applies.
     */
    private static Scoreboard scoreboard(Sports sport, String scoreBoard) throws Exception {
        return event(sport, scoreBoard).getScoreboard();
    }

    @Test
    public void setsCountAndSetNamesFollowTheMatchType() throws Exception {
        // The set count depends on the match_type code and the sport together: tennis type 3 and
        // table tennis type 4 both give 3 sets.
        assertEquals(3, ScoreboardDataProvider.getSetsNumber(Sports.Tennis, scoreboard(Sports.Tennis, "{'match_type':3}")));
        assertEquals(3, ScoreboardDataProvider.getSetsNumber(Sports.TableTennis, scoreboard(Sports.TableTennis, "{'match_type':4}")));
        // a golden set (period 11) played adds a sixth set to a best of 5
        assertEquals(6, ScoreboardDataProvider.getSetsNumber(Sports.Volleyball, scoreboard(Sports.Volleyball, "{'match_type':2,'period_history':[1,2,3,4,5,11]}")));
        // Without period 11 in the history, the same volleyball match type stays at 5 sets.
        assertEquals(5, ScoreboardDataProvider.getSetsNumber(Sports.Volleyball, scoreboard(Sports.Volleyball, "{'match_type':2,'period_history':[1,2]}")));

        // Set index 2 of TENNIS_MATCH_TYPE_BEST3_CT is named "CT" instead of a number.
        assertEquals("CT", ScoreboardDataProvider.getNameForSet(Sports.Tennis, ScoreboardDataProvider.TENNIS_MATCH_TYPE_BEST3_CT, 2));
        assertEquals("GS", ScoreboardDataProvider.getNameForSet(Sports.Volleyball, 2, 5));
        // In a plain tennis match the set index counts from 0, so index 2 is named "3".
        assertEquals("3", ScoreboardDataProvider.getNameForSet(Sports.Tennis, 1, 2));

        // getWonIndicator returns "1" when the first score is higher (11 against 9), "2" when only
        // the second side has a number, and "0" when neither has one.
        assertEquals("1", PairSetsScoreboard.getWonIndicator("11", "9"));
        assertEquals("2", PairSetsScoreboard.getWonIndicator("-", "3"));
        assertEquals("0", PairSetsScoreboard.getWonIndicator("-", "-"));
    }

    @Test
    public void penaltiesAndExtraTimeAreReadFromThePeriodHistory() throws Exception {
        Scoreboard handball = scoreboard(Sports.Handball, "{'period':8,'period_history':[1,3,8]}");
        // The same board counts as having had a shoot-out for handball but not for football, so
        // the rule depends on the sport.
        assertTrue(ScoreboardDataProvider.hadPenaltyShootouts(Sports.Handball, handball));
        assertFalse(ScoreboardDataProvider.hadPenaltyShootouts(Sports.Football, handball));
        // isPenaltyShootouts takes a bare period number, with no board.
        assertTrue(ScoreboardDataProvider.isPenaltyShootouts(Sports.IceHockey, 9));

        // football after extra time and a shoot-out: the shoot-out score, 90' and ET lines
        Event event = event(Sports.Football, "{'period':9,'period_history':[1,2,3,4,5,6,7,8,9],"
                + "'scores':{'GOALS':[{'period':254,'values':['2','2']},{'period':255,'values':['1','1']},{'period':9,'values':['4','3']}],"
                + "'PENALTIES_SHOOTOUT':[{'period':1,'values':['1','0']}]}}");
        Scoreboard sb = event.getScoreboard();
        // getValue is keyed by participant name; the current period here is the one with values 4
        // and 3, so the first participant gets "4".
        assertEquals("4", ScoreboardDataProvider.getCurrentPeriodForSport(sb, Sports.Football).getValue("Alpha Town"));
        SportScoreboardStrategy strategy = SportScoreboardStrategy.createInstance(event);
        // parseScoreboard runs before getView, as in every test here, so the view binds the parsed
        // scores.
        strategy.parseScoreboard(RuntimeEnvironment.getApplication(), sb);
        View view = strategy.getView(RuntimeEnvironment.getApplication(), null, sb, SportScoreboardStrategy.ScoreboardForm.REGULAR, 0);
        assertEquals("4", ((TextView) view.findViewById(R.id.participant1_score)).getText().toString());
        // The 90' line shows the values of period 255 and the ET line those of period 254, each as
        // "a - b".
        assertEquals("90': 1 - 1", ((TextView) view.findViewById(R.id.main_time_scores)).getText().toString());
        assertEquals("ET: 2 - 2", ((TextView) view.findViewById(R.id.extra_time_scores)).getText().toString());

        // hockey without a final result reads the last period
        Scoreboard hockey = scoreboard(Sports.Hockey, "{'scores':{'COUNTER':[{'period':1,'values':['1','0']},{'period':2,'values':['3','1']}]}}");
        // The COUNTER has only periods 1 and 2, so the later one gives the first participant's 3.
        assertEquals("3", ScoreboardDataProvider.getCurrentPeriodForSport(hockey, Sports.Hockey).getValue("Alpha Town"));
    }

    @Test
    public void periodTextComesFromTheFeedElseFromThePeriodOrState() throws Exception {
        // The strategy is created from an empty board and then parsed with another, so it is not
        // tied to the event's own board.
        SportScoreboardStrategy football = SportScoreboardStrategy.createInstance(event(Sports.Football, "{}"));
        Scoreboard named = scoreboard(Sports.Football, "{'period':2,'period_string':'Pause','scores':{'GOALS':[{'period':254,'values':['0','0']}]}}");
        football.parseScoreboard(RuntimeEnvironment.getApplication(), named);
        // The feed's period_string is returned as is, in place of a name built from period 2.
        assertEquals("Pause", football.getListMicroScoreboard(named));

        // Three participants lead to the general tournament board.
        Event race = event(Sports.Cycling, "{'type':'GENERAL_TOURNAMENT','state_type':'2','state_current':'12','state_final':'58'}", "A", "B", "C");
        // state_type is added to the board's visible fields before parsing; with it, state_current
        // 12 and state_final 58 give "Laps to go: 12/58".
        race.getScoreboard().getVisibleFields().add("score_board.state_type");
        SportScoreboardStrategy tournament = SportScoreboardStrategy.createInstance(race);
        tournament.parseScoreboard(RuntimeEnvironment.getApplication(), race.getScoreboard());
        View regular = tournament.getView(RuntimeEnvironment.getApplication(), null, race.getScoreboard(), SportScoreboardStrategy.ScoreboardForm.REGULAR, 0);
        assertEquals("Laps to go: 12/58", ((TextView) regular.findViewById(R.id.general_tournament_period)).getText().toString());

        // a race without laps data shows the feed's period text
        Event f1 = event(Sports.FormulaOne, "{'type':'SPORT_SPECIFIC','period':12,'period_string':'Race'}", "A", "B", "C");
        SportScoreboardStrategy formula1 = SportScoreboardStrategy.createInstance(f1);
        formula1.parseScoreboard(RuntimeEnvironment.getApplication(), f1.getScoreboard());
        regular = formula1.getView(RuntimeEnvironment.getApplication(), null, f1.getScoreboard(), SportScoreboardStrategy.ScoreboardForm.REGULAR, 0);
        // With no state fields, the same view shows period_string "Race".
        assertEquals("Race", ((TextView) regular.findViewById(R.id.general_tournament_period)).getText().toString());
    }
}
