/*
 * Checks both ways the slip's selections get fresh prices. In the first test, a JSON update list
 * in the hub's format goes through BetslipDataActionParser, and BetslipDataMerger applies the
 * parsed actions to a copy of the slip's bets; the slip then shows the new odds and trends, a lock
 * and a removal. The merger changes the wrapper objects the slip itself holds, so the slip
 * reflects updates applied to the copied list. In the second test, BetSlipBackgroundJob polls a
 * backend started for the test, for selection ids with no hub involved.
 */
package com.dalmenia.betdroid_lib.betslip;

import static com.dalmenia.betdroid_lib.betslip.BetSlipTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.data.background_job.BetSlipBackgroundJob;
import com.dalmenia.betdroid_lib.pos.PosManagerTest;
import standin.BackendServer;
import com.dalmenia.betdroid_lib.network.signalr.betslip.BetslipDataActionParser;
import com.dalmenia.betdroid_lib.network.signalr.betslip.BetslipDataMerger;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Odds pushed by the hub reach the slip's selections: trend, lock and removal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BetdroidApplication.class)
public class LiveOddsTest {

    @Test
    public void pushedOddsMoveTheTrendLockAndDropSelections() {
        LocalBetSlip slip = ((BetdroidApplication) RuntimeEnvironment.getApplication()).getBetSlip();
        slip.add(result(1, true, "2.0"));
        slip.add(result(2, true, "1.5"));
        slip.add(result(3, true, "3.0"));
        // A copy, so the merger's removals act on this list while the slip still holds the removed
        // bet with its removed flag set.
        List<BetWrapper> bets = new ArrayList<>(slip.getAllBets());

        BetslipDataActionParser parser = new BetslipDataActionParser();
        // Prepares the parser before parse; the parsed actions are then read with getResult.
        parser.beforeParsing();
        // Selection 1 rises from 2.0 to 2.5 and gets a new signature, selection 2 drops from 1.5
        // to 1.4 and goes offline, and selection 3 gets a Remove action; the last entry is of type
        // Option rather than BetSlip.
        parser.parse(JsonParser.parseString("{\"Updates\":["
                + "{\"Action\":\"Update\",\"Type\":\"BetSlip\",\"Initial\":false,\"Item\":{\"id\":1,\"marketid\":1,\"odds\":2.5,"
                + "\"signature\":\"1-1\",\"online\":true,\"combo_prevention\":{\"minimum_combo\":1,\"restriction\":0}}},"
                + "{\"Action\":\"Update\",\"Type\":\"BetSlip\",\"Initial\":false,\"Item\":{\"id\":2,\"marketid\":2,\"odds\":1.4,"
                + "\"online\":false,\"combo_prevention\":{\"minimum_combo\":1,\"restriction\":0}}},"
                + "{\"Action\":\"Remove\",\"Type\":\"BetSlip\",\"Initial\":false,\"Item\":{\"id\":3,\"marketid\":3,\"odds\":3.0,"
                + "\"combo_prevention\":{\"minimum_combo\":1,\"restriction\":0}}},"
                + "{\"Action\":\"Update\",\"Type\":\"Option\",\"Initial\":false,\"Item\":{\"id\":1}}]}").getAsJsonObject());
        new BetslipDataMerger().mergeBetslipActionsTo(bets, parser.getResult());

        BetWrapper up = slip.getAllBets().get(0);
        assertEquals(2.5, up.getOdds(), 0);
        // The trend is compared through its mValue, which is what oddsChanged returns.
        assertEquals(Betting.OddsTrend.UP.mValue, up.oddsChanged());
        assertEquals("1-1", up.getSignature());
        BetWrapper locked = slip.getAllBets().get(1);
        assertTrue(locked.isLocked());
        assertEquals(Betting.OddsTrend.DOWN.mValue, locked.oddsChanged());
        assertTrue(slip.getAllBets().get(2).isRemoved());
        // Only the removed selection left the merged list; the slip keeps it, flagged as removed.
        assertEquals(2, bets.size());
        assertTrue(slip.hasLockedBet());
    }

    @Test
    public void withoutTheHubTheSlipsResultsArePolled() throws Exception {
        // The finally block stops the backend even when an assertion fails.
        BackendServer backend = PosManagerTest.startBackend();
        try {
            // Of the three ids asked for, the assertions expect only the first two back, in the
            // order they were requested.
            BetSlipBackgroundJob job = new BetSlipBackgroundJob(Arrays.asList(10002L, 30001L, 55555L));
            job.doUpdate();

            List<BetWrapper> polled = job.getInfo().getItems();
            assertEquals(2, polled.size());
            assertEquals(10002L, polled.get(0).getId());
            assertEquals(30001L, polled.get(1).getId());
        } finally {
            backend.stop();
        }
    }
}
