/*
 * Feeds JSON strings to the Jackson-based ResponseParserEvents and ScoreBoardParse. It checks that
 * one fully featured event comes out with its ids, times, groups, markets, options, combo rule and
 * scoreboard. An event without a scoreboard is then given the default scoreboard built from its
 * participants. Truncated or wrongly typed input must raise IOException. The JSON is written with
 * single quotes, and parser() turns them into double quotes.
 */
package com.dalmenia.betdroid_lib.search.jackson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalmenia.betdroid_lib.BwinConstants;
import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Game;
import com.dalmenia.betdroid_lib.search.Result;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentParsersTest {

    /**
     * EVENT leaves out its closing brace, so that a test can append SCOREBOARD as one more field
     * or just close the object. The "unknown" detail must be skipped. Market 200 holds an option
     * whose marketid is 201.
     */
    private static final String EVENT = "{'eventids':[{'id':11,'vendor':'main'},{'id':12,'vendor':'livesplit'}],'type':'live',"
            + "'details':{'starts_at':'2026-12-17T18:00:00Z','name':'Alpha - Beta','sports':{'id':1,'name':'Football'},"
            + "'league':{'id':3,'group_id':4,'name':'League'},'location':{'id':5,'name':'Region'},'main_market_id':7,"
            + "'participants':[{'name':'Alpha','short_name':'ALP'},{'name':'Beta','short_name':'BET'}],'unknown':{'x':[1]}},"
            + "'mglist':[{'id':0,'name':'All','count':2,'sort_id':1},{'id':7,'name':'Main','count':1,'sort_id':0}],"
            + "'markets':[{'id':100,'name':'Result','online':true,'market_group_id':7,"
            + "  'combo_prevention':{'minimum_combo':2,'restriction':3},"
            + "  'options':[{'id':1000,'marketid':100,'name':'{0}','odds':1.5,'usodds':'-200','frodds':'1/2','online':true,'signature':'s1'},"
            + "             {'id':1001,'marketid':100,'name':'{1}','odds':2.75,'online':false}]},"
            + " {'id':200,'name':'Specials','options':[{'id':2000,'marketid':201,'name':'Both score','odds':3.0}]}]";
    /**
     * SCOREBOARD is a key and value pair, not an object of its own, so it only makes sense inside
     * EVENT's braces.
     */
    private static final String SCOREBOARD = "'scoreboard':{'eventid':11,'participants':[{'name':'Alpha','shirt_color':'#ff0000'},{'name':'Beta'}],"
            + "'visible_fields':['score_board.scores.GOALS'],'score_board':{'type':'SPORT_SPECIFIC','period':2,'indicator':'1',"
            + "'scores':{'GOALS':[{'period':1,'values':['1','0']},{'period':254,'values':['2','1']}]},"
            + "'messages':[{'type':1,'text':'Goal','time':'12'}]}}";

    /**
     * Every apostrophe becomes a double quote, so the test JSON can't contain a literal
     * apostrophe.
     */
    private static JsonParser parser(String json) throws IOException {
        return new JsonFactory().createParser(json.replace('\'', '"'));
    }

    @Test
    public void fullEventWithMarketsOptionsAndScoreboard() throws IOException {
        List<Event> events = ResponseParserEvents.parseEvents(parser("[" + EVENT + "," + SCOREBOARD + "}]"));
        Event event = events.get(0);

        assertEquals(Long.valueOf(11), event.getId());
        assertEquals(Long.valueOf(12), event.getLivesplitIds().get(0));
        assertTrue(event.isLive());
        // The expected millis are the starts_at instant 2026-12-17 18:00 UTC: 20804 days times
        // 86400000, plus 18 hours.
        assertEquals(1797530400000L, event.getStartTime().toMillis(true));
        assertEquals(Sports.Football, Sports.getSportByID(event.getSportId()));
        assertEquals("BET", event.getParticipants().get(1).getShortName());

        // markets land in the "all" group and in the groups they name; the main group comes from main_market_id
        assertEquals(2, event.getGameGroupByID(BwinConstants.MG_ALL_ID).getListGames().size());
        assertEquals(Long.valueOf(7), event.getMainGroup().getGroupID());
        Game market = event.getGameById(100L);
        // Only market 100 names group 7. Market 200 has no market_group_id and appears only in the
        // All group, which gives two games there.
        assertEquals(1, event.getMainGroup().getVisibleListGames().size());
        // The value comes from combo_prevention.minimum_combo.
        assertEquals(2, market.getComboRestriction().mMinimumCombo);

        Result home = market.getListResults().get(0);
        // The name "{0}" is replaced by participant 0, "Alpha".
        assertEquals("Alpha", home.getName());
        assertEquals(1.5, home.getOdds(), 0);
        assertEquals("1/2", home.getFractionalOdds());
        // The league name is read through the option's market and event, from details.league.
        assertEquals("League", home.getLeagueName());
        // The second option's "online":false is kept.
        assertFalse(market.getListResults().get(1).isOnline());

        // an option of another (real) market inside market 200 makes 200 a virtual market
        assertEquals(200L, (long) event.findVirtualMarket(201L).getId());

        Scoreboard sb = event.getScoreboard();
        assertEquals(Integer.valueOf(2), sb.getCurrentPeriod());
        assertTrue(sb.hasVisibleField("score_board.scores.GOALS"));
        // Period 254 has the values ['2','1']. Looking up "Alpha", the first participant, gives
        // the first value, "2".
        assertEquals("2", sb.getPeriod("GOALS", 254).getValue("Alpha"));
        // '#ff0000' is parsed to an ARGB int with full alpha.
        assertEquals(0xffff0000, event.getParticipants().get(0).getParticipantInfo().getShirtColor());
        assertEquals("Goal", sb.getMessages().get(0).getText());
    }

    @Test
    public void eventWithoutScoreboardGetsTheDefaultOne() throws IOException {
        // parseEvent reads a single object, not a list; the appended "}" closes EVENT.
        Event event = ResponseParserEvents.parseEvent(parser(EVENT + "}"));

        assertNull(event.getScoreboard());
        // The default scoreboard takes both event participants, starts at period 0 and fills GOALS
        // period 254 with "0".
        Scoreboard sb = Scoreboard.createDefaultScoreboard(RuntimeEnvironment.getApplication(), event);
        assertEquals(2, sb.getParticipants().size());
        assertEquals(Integer.valueOf(0), sb.getCurrentPeriod());
        assertEquals("0", sb.getPeriod("GOALS", 254).getValue("Alpha"));
    }

    @Test
    public void malformedInputIsRejected() {
        // Each entry must make parseEvents throw IOException: a truncated array, an event without
        // ids, a non-numeric market id, an unparseable start time, and a top-level object where a
        // list is required.
        String[] bad = {
                "[" + EVENT,                                              // truncated
                "[{'details':{'name':'no id'}}]",                         // event without id
                "[{'eventids':[{'id':1}],'markets':[{'id':'x'}]}]",       // market id not a number
                "[{'eventids':[{'id':1}],'details':{'starts_at':'soon'}}]",
                "{'eventids':[{'id':1}]}",                                // not a list
        };
        for (String json : bad) {
            try {
                ResponseParserEvents.parseEvents(parser(json));
                fail(json);
            } catch (IOException expected) {
            }
        }
        try {
            JsonParser jp = parser("{'eventid':1,'score_board':{'scores':{'GOALS':{'period':1}}}}");
            // getScoreBoard expects the parser to be at the object's start already, so the caller
            // advances it first. A GOALS value that is an object instead of an array must raise
            // IOException.
            jp.nextToken();
            ScoreBoardParse.getScoreBoard(jp);
            fail();
        } catch (IOException expected) {
        }
    }
}
