/*
 * Builds an event by hand with one market and two results, and checks that removing or locking
 * results and markets changes the visible lists, playability and top game. It also checks that a
 * copied event gets its own results. A second test traces Scoreboard.getScoreboardDifference,
 * which keeps only the values that changed between two scoreboards.
 */
package com.dalmenia.betdroid_lib.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalmenia.betdroid_lib.BwinConstants;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentModelTest {

    @Test
    public void removedResultsAndMarketsDropOutOfTheVisibleListsAndCopiesStayApart() {
        Event event = new Event(1, 0);
        // The "All" group is added before the market so that the copy's market can be reached
        // through this group id at the later assertion.
        event.addGameGroup(new GameGroup("All", BwinConstants.MG_ALL_ID));
        Game market = new Game(event);
        market.setId(10);
        Result a = new Result(new Result.InfoBuilder().id(1).online(true).euOdds("1.8").build(), market);
        Result b = new Result(new Result.InfoBuilder().id(2).online(true).euOdds("2.0").build(), market);
        market.addResult(a);
        market.addResult(b);
        event.addGame(market);

        assertTrue(event.isPlayable());
        // a copy is merged into without touching the source
        Event copy = new Event(event);
        copy.getGameById(10L).getListResults().get(0).setRemoved(true);
        // The source market still shows both results after its copy's first result is removed, so
        // the copy holds its own Result objects.
        assertEquals(2, market.getVisibleListResults().size());
        // Reaching the copy's market through the All group finds the same Game as getGameById: one
        // of its two results is still visible.
        assertEquals(1, copy.getGameGroupByID(BwinConstants.MG_ALL_ID).getListGames().get(0).getVisibleListResults().size());

        a.setRemoved(true);
        assertEquals(Arrays.asList(b), market.getVisibleListResults());
        b.setRealMarketLocked(true);
        // Once a is removed and b is locked, the market counts as all locked, and the event with
        // no other market is no longer playable.
        assertTrue(market.isAllResultsLocked());
        assertTrue(!event.isPlayable());
        market.setRemoved(true);
        // A removed market leaves the group's visible games empty, and the event then has no top
        // game.
        assertTrue(event.getGameGroupByID(BwinConstants.MG_ALL_ID).getVisibleListGames().isEmpty());
        assertNull(event.getTopGame());
    }

    @Test
    public void scoreboardDifferenceHoldsOnlyWhatChanged() {
        Scoreboard old = new Scoreboard();
        old.setCurrentPeriod(1);
        old.setScores("GAMES", new Period[]{new Period(1, new String[]{"3", "2"})});
        Scoreboard now = new Scoreboard();
        now.setCurrentPeriod(1);
        now.setScores("GAMES", new Period[]{new Period(1, new String[]{"4", "2"})});
        now.setScores("POINTS", new Period[]{new Period(1, new String[]{"0", "0"})});
        now.getMessages().add(new Message(5, "Game", null));

        // Current period 1 is unchanged, so it is null in the difference. GAMES period 1 goes from
        // 3/2 to 4/2, which gives "4" and null for the unchanged second value. POINTS is new and
        // is kept whole, and the one new message is kept.
        Scoreboard diff = Scoreboard.getScoreboardDifference(old, now);
        assertNull(diff.getCurrentPeriod());
        assertEquals(new Period(1, new String[]{"4", null}), diff.getScores("GAMES")[0]);
        assertEquals(1, diff.getScores("POINTS").length);
        assertEquals(1, diff.getMessages().size());
        // Two identical scoreboards give an empty GAMES array rather than null. With no old
        // scoreboard, the newer one comes back in full.
        assertEquals(0, Scoreboard.getScoreboardDifference(now, now).getScores("GAMES").length);
        assertEquals(Integer.valueOf(1), Scoreboard.getScoreboardDifference(null, now).getCurrentPeriod());
    }
}
