/*
 * Checks the rows that MyBetDetailsBackgroundJob.generateRecyclerItems builds for a parsed
 * three-pick system bet by comparing their type names in order. One test checks the whole row
 * sequence. The other switches the payout preference and the early payout offer on and off to see
 * which row comes first.
 */
package com.dalmenia.betdroid_lib.my_bets.task;

import static org.junit.Assert.assertEquals;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.pos.PosJson;
import com.dalmenia.betdroid_lib.pos.earlypayout.EarlyPayout;
import com.dalmenia.betdroid_lib.recycleritem.RecyclerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BetdroidApplication.class)
public class MyBetDetailsItemsTest {

    /**
     * The bet has three picks and two system combinations, so the expected rows are one summary,
     * one event row per pick, and then a table header followed by one row per combination.
     */
    private static final String SYSTEM_BET = """
            {"betslipNumber":"B-1","type":"SYSTEM","typeString":"System 2/3","state":"OPEN","stake":10,
             "conclusionDate":"2026-12-17T18:30:00Z",
             "bets":[{"eventID":1,"sportId":1,"eventName":"A - B","eventDate":"2026-12-18T15:00:00Z","state":"WON"},
                     {"eventID":2,"sportId":1,"eventName":"C - D","eventDate":"2026-12-18T16:00:00Z","state":"OPEN"},
                     {"eventID":3,"sportId":1,"eventName":"E - F","eventDate":"2026-12-18T17:00:00Z","state":"OPEN"}],
             "systemCombinations":[{"betReferences":[1,2],"payout":0,"stake":5,"odds":3,"state":"OPEN"},
                                   {"betReferences":[2,3],"payout":0,"stake":5,"odds":4,"state":"OPEN"}]}""";

    /**
     * Turns each item into its type's enum name, so a whole row list can be checked in order with
     * a single assertEquals on strings.
     */
    private static List<String> types(List<RecyclerItem> items) {
        List<String> types = new ArrayList<>();
        for (RecyclerItem item : items) {
            types.add(item.getType().name());
        }
        return types;
    }

    @Test
    public void detailsRowsAreSummaryThenPicksThenTheSystemTable() throws Exception {
        MyBet bet = PosJson.parse(SYSTEM_BET, MyBet.class);

        // That is 1 summary + 3 picks + 1 header + 2 combinations = 7 rows.
        assertEquals(List.of("MY_BET_SUMMARY", "MY_BET_DETAIL_EVENT", "MY_BET_DETAIL_EVENT", "MY_BET_DETAIL_EVENT",
                "SYSTEM_TABLE_ROW_HEADER", "SYSTEM_TABLE_ROW", "SYSTEM_TABLE_ROW"),
                types(MyBetDetailsBackgroundJob.generateRecyclerItems(bet)));
    }

    @Test
    public void cashOutDisclaimerLeadsOnlyOnceTheTermsAreAcceptedAndAnOfferExists() throws Exception {
        MyBet bet = PosJson.parse(SYSTEM_BET, MyBet.class);
        // The offer now exists but the preference has not yet been set in this test, so the
        // summary still comes first.
        bet.setEarlyPayout(PosJson.parse("{\"earlyPayoutPossible\":true,\"earlyPayoutValue\":7}", EarlyPayout.class));
        assertEquals("MY_BET_SUMMARY", types(MyBetDetailsBackgroundJob.generateRecyclerItems(bet)).get(0));

        // With both the preference at 1 and an offer present, the disclaimer moves ahead of the
        // summary.
        Prefs.setPayoutAcceptAnyChanges(RuntimeEnvironment.getApplication(), 1);
        assertEquals("CASH_OUT_DISCLAIMER", types(MyBetDetailsBackgroundJob.generateRecyclerItems(bet)).get(0));

        // The preference is still set but the offer is gone, so the summary leads again: the
        // disclaimer needs both conditions.
        bet.setEarlyPayout(null);
        assertEquals("MY_BET_SUMMARY", types(MyBetDetailsBackgroundJob.generateRecyclerItems(bet)).get(0));
    }
}
