/*
 * Parses one prematch event from JSON, builds its grid row view and checks the text of an odds
 * button after the odds format is set to UK fractional.
 */
package com.dalmenia.betdroid_lib.listitem;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.Betting;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.jackson.ResponseParserEvents;
import com.fasterxml.jackson.core.JsonFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An event row's odds buttons show the odds in the user's format. */
@RunWith(RobolectricTestRunner.class)
public class GridEventListItemTest {

    /**
     * Written with single quotes and turned into double quotes before parsing. The Result market's
     * second option, Beta, has decimal odds 2.75.
     */
    private static final String EVENT = "[{'eventids':[{'id':11,'vendor':'main'}],'type':'prematch',"
            + "'details':{'starts_at':'2026-12-17T18:00:00Z','name':'Alpha - Beta','sports':{'id':4,'name':'Football'},"
            + "'league':{'id':3,'group_id':4,'name':'League'},'location':{'id':5,'name':'Region'},"
            + "'participants':[{'name':'Alpha'},{'name':'Beta'}]},"
            + "'markets':[{'id':100,'name':'Result','online':true,'options':["
            + "{'id':1000,'marketid':100,'name':'Alpha','odds':1.5,'online':true},{'id':1001,'marketid':100,'name':'Beta','odds':2.75,'online':true}]}]}]";

    @Test
    public void oddsShowInTheChosenOddsFormat() throws Exception {
        // Set before the row is built, so its buttons use the UK format.
        Prefs.setOddsFormat(RuntimeEnvironment.getApplication(), Betting.OddsFormat.UK_ODDS);
        Event event = ResponseParserEvents.parseEvents(new JsonFactory().createParser(EVENT.replace('\'', '"'))).get(0);
        View row = new GridEventListItem(event, event.getTopGame(), null)
                .getView(null, new FrameLayout(RuntimeEnvironment.getApplication()), false);
        // Child 1 is Beta's button. In UK format, decimal 2.75 becomes 2.75 − 1 = 1.75 = 7/4,
        // shown on the line under the option name.
        assertEquals("Beta\n7/4", ((Button) ((LinearLayout) row.findViewById(R.id.grid_event_odds)).getChildAt(1)).getText().toString());
    }
}
