package com.dalmenia.betdroid_lib.my_bets.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalmenia.betdroid_lib.pos.PosJson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyBetRepliesTest {

    private static final String BETS = """
            [{"betslipNumber":"B-1","type":"SYSTEM","typeString":"System 2/3","state":"LOST",
              "summaryState":"WON","conclusionDate":"2026-12-17T18:30:00Z","stake":10,
              "stakeCurrency":"EUR","totalOdds":6.5,"maxPayout":40,
              "betProtectorInfo":{"fee":1,"numberOfInsuredBets":3,"state":"WON"},
              "bets":[
                {"eventID":3,"eventName":"C - D","eventDate":"2026-12-18T20:00:00Z","marketID":7,
                 "marketName":"Result","optionName":"C","odds":2.5,"state":"LOST","protected":true},
                {"eventID":1,"eventName":"A - B","eventDate":"2026-12-18T15:00:00Z","leagueID":9,
                 "leagueName":"League","sportName":"Football","outcome":"2:1","odds":1.5,"state":"WON"},
                {"eventID":2,"eventName":"E - F","eventDate":"2026-12-18T17:00:00Z","state":"WON"}],
              "systemCombinations":[
                {"betReferences":[1,2],"payout":3.75,"payoutCurrency":"EUR","stake":5,
                 "stakeCurrency":"EUR","odds":3.75,"state":"WON"},
                {"betReferences":[2,3],"payout":0,"stake":5,"odds":3.0,"state":"LOST"}]},
             {"betslipNumber":"B-2","type":"SINGLE","state":"OPEN","conclusionDate":"2026-12-17T10:00:00Z",
              "stake":5,"bets":[]}]""";

    @Test
    public void betsReplyGivesBetsWithSubBetsAndSystemCombinations() throws Exception {
        List<MyBet> bets = PosJson.parse(BETS, new TypeToken<List<MyBet>>() {}.getType());

        MyBet system = bets.get(0);
        assertEquals("B-1", system.getBetslipNumber());
        assertEquals(MyBet.BetType.SYSTEM, system.getType());
        assertEquals("System 2/3", system.getTypeString());
        assertEquals(MyBet.State.LOST, system.getState());
        assertEquals(MyBet.State.WON, system.getSummaryState());
        assertEquals(1797532200000L, system.getConclusionDate().getTime());
        assertEquals(3, system.getBetProtectorInfo().getNumberOfInsuredBets());
        // A lost bet whose protector pick won is refunded.
        assertEquals(ProtektorState.REFUNDED, system.getProtectorState());

        MySubBet first = system.getBets().get(0);
        assertEquals(3L, first.getEventID());
        assertEquals(7L, first.getMarketID());
        assertEquals(MyBet.State.LOST, first.getState());
        assertTrue(first.isProtected());
        assertEquals("2:1", system.getBets().get(1).getOutcome());

        SystemCombination combination = system.getSystemCombinations().get(1);
        assertEquals(Arrays.asList(2, 3), combination.betReferences);
        assertEquals(MyBet.State.LOST, combination.state);

        MyBet single = bets.get(1);
        assertEquals(MyBet.State.OPEN, single.getSummaryState());
        assertNull(single.getBetProtectorInfo());
        assertNull(single.getProtectorState());
        assertNull(single.getEarlyPayout());
    }

    @Test
    public void subBetsSortByEventStart() throws Exception {
        List<MyBet> bets = PosJson.parse(BETS, new TypeToken<List<MyBet>>() {}.getType());
        List<MySubBet> subBets = new ArrayList<>(bets.get(0).getBets());

        Collections.sort(subBets);

        assertEquals(1L, subBets.get(0).getEventID());
        assertEquals(2L, subBets.get(1).getEventID());
        assertEquals(3L, subBets.get(2).getEventID());
        assertEquals(1797606000000L, subBets.get(0).getEventDate().toMillis(false));
    }
}
