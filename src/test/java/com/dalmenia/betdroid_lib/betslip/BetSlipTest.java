/*
 * Robolectric tests drive the application's shared LocalBetSlip through adding and removing
 * selections, mode and type changes, combination rules, locked and re-priced selections, system
 * bets, deep links and live/main merging. setUp fetches the slip from the application before each
 * test, and each test starts from an empty slip, as its size assertions assume. The static result
 * helper builds a Result on its own Event and Game and is imported by the other test classes in
 * this package. Validation outcomes are checked through the text of the notifications it attaches
 * to each bet.
 */
package com.dalmenia.betdroid_lib.betslip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.search.ComboRestriction;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Game;
import com.dalmenia.betdroid_lib.search.Result;
import com.dalmenia.betdroid_lib.ui.animation.FlyAnimationInfo;
import com.dalmenia.betdroid_lib.util.Broadcast;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's bet slip: selections in and out, modes and their rules, system bets, stakes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BetdroidApplication.class)
public class BetSlipTest {

    /**
     * Reassigned in setUp before every test, so no test sees another's application or slip.
     */
    private BetdroidApplication app;
    private LocalBetSlip slip;

    @Before
    public void setUp() {
        // The counts asserted later hold only because the slip has no selections at this point.
        app = (BetdroidApplication) RuntimeEnvironment.getApplication();
        slip = app.getBetSlip();
    }

    /** A selection on its own event and market (ids derived from the result id) unless given. */
    static Result result(long id, long marketId, boolean live, String odds, ComboRestriction restriction) {
        // Every id is derived from marketId, so for marketId 7 the event and event group are 700,
        // the league 7000 and the league group 7001. Two results given the same marketId share one
        // market, which the same-market combo check relies on; the sport is always 4.
        Event event = new Event(marketId * 100, 0);
        event.setLive(live);
        event.setSportId(4L);
        event.setLeagueId(marketId * 1000);
        event.setLeagueGroupId(marketId * 1000 + 1);
        event.setEventGroupId(marketId * 100);
        Game market = new Game(event);
        market.setId(marketId);
        market.setComboRestriction(restriction);
        // The signature "0-" plus the id lets LiveOddsTest see a pushed signature replace it.
        return new Result(new Result.InfoBuilder().id(id).online(true).euOdds(odds).signature("0-" + id).build(), market);
    }

    /**
     * Uses the result id as the market id, so each selection sits on its own market and event with
     * no combo restriction.
     */
    static Result result(long id, boolean live, String odds) {
        return result(id, id, live, odds, null);
    }

    @Test
    public void selectionsAreAddedRemovedAndTheirDeleteStateUndone() {
        // Collects the payload of each BETSLIP_COUNT_CHANGED broadcast, in the order they arrive.
        final List<FlyAnimationInfo> counts = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                counts.add(Parcels.<FlyAnimationInfo>unwrap(intent.getParcelableExtra(Broadcast.EXTRA_DATA)));
            }
        }, new IntentFilter(Broadcast.Event.BETSLIP_COUNT_CHANGED.action()));

        assertTrue(slip.add(result(1, true, "1.5")));
        assertTrue(slip.add(result(2, true, "2.0")));
        assertTrue(slip.add(result(3, false, "3.0")));
        // add returns false for a selection already on the slip, and that attempt sends no count
        // change, as index 2 below shows.
        assertFalse("the same selection goes in once", slip.add(result(3, false, "3.0")));
        assertEquals(3, slip.size());
        assertEquals(2, slip.getLiveBets().size());
        // Local broadcasts are posted to the main looper, so it must be idled before the receiver
        // has filled counts; index 2 is the third add, going from 2 to 3.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, counts.get(2).getNewCount());
        assertEquals(2, counts.get(2).getOldCount());

        // swiped into the delete state, then undone when the mode changes
        BetWrapper bet = slip.getAllBets().get(0);
        bet.setDeleteState(Betting.DeleteState.DELETE);
        slip.setBetSlipMode(Betting.BetSlipMode.MULTI);
        assertEquals(Betting.DeleteState.CLOSE, bet.getDeleteState());

        // a multi on the main list loses its last main selection: the slip turns to the live list
        slip.setBetSlipType(Betting.BetSlipType.MAIN);
        assertTrue(slip.remove(3, false));
        assertEquals(Betting.BetSlipType.LIVE, slip.getBetSlipType());
        // The first call removes selection 1 and the second returns false; the slip is empty after
        // selection 2 goes, which shows that the first call succeeded.
        assertFalse(slip.remove(bet) && slip.remove(bet));
        assertTrue(slip.remove(2, true));
        assertTrue(slip.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, counts.get(counts.size() - 1).getNewCount());
    }

    @Test
    public void modesFollowTheSelectionsAndTheirRules() {
        slip.add(result(1, false, "1.5"));
        slip.add(result(2, false, "2.0"));
        slip.add(result(3, true, "3.0"));
        // With two main selections and one live one, the slip picks a MULTI on the MAIN list; only
        // the two main picks count, giving total odds 1.5 × 2.0 = 3.0.
        slip.defineMultiAvailability();
        assertEquals(Betting.BetSlipMode.MULTI, slip.getBetSlipMode());
        assertEquals(Betting.BetSlipType.MAIN, slip.getBetSlipType());
        assertEquals(2, slip.getCurrentCheckedBets().size());
        assertEquals(3.0, slip.getTotalOdds(), 0);

        slip.setBetSlipMode(Betting.BetSlipMode.SYSTEM);
        // A system bet on two selections is refused with this notification, and the slip becomes
        // invalid.
        assertEquals("Bslip error system not enough", slip.getErrorNotification().getText());
        assertFalse(slip.isValid());

        slip.setBetSlipMode(Betting.BetSlipMode.SINGLE);
        // Index 2 is the live selection; once it is unchecked, the two singles left are valid and
        // clear the error.
        slip.getAllBets().get(2).setSelectionState(Betting.BetSelectionState.UNCHECKED);
        assertEquals(2, slip.getBetsNumber());
        assertNull(slip.getErrorNotification());
        assertTrue(slip.isValid());
    }

    @Test
    public void aComboTheRulesForbidIsMarked() {
        // two options of one market, and a selection that may only be combined in other sports
        slip.add(result(1, 7, false, "1.5", null));
        slip.add(result(2, 7, false, "2.5", null));
        // The first ComboRestriction argument is the minimum combination size, as the "at least 3
        // more" message for 4 below shows; the assertions expect code 3 as the other-sports kind.
        slip.add(result(3, 8, false, "2.0", new ComboRestriction(1, 3)));
        slip.setBetSlipMode(Betting.BetSlipMode.MULTI);
        slip.setBetSlipType(Betting.BetSlipType.MAIN);

        // validate attaches notifications to each bet from the slip's current state, so it is run
        // again after every change below.
        Validation.validate(app, slip);
        assertTrue(Validation.isHaveComboPrevention(slip));
        List<BetWrapper> bets = slip.getAllBets();
        assertEquals("Bslip combo prevention type samemarketcombo", bets.get(0).getNotifications()[0].getText());
        assertEquals("Bslip combo prevention type othersportscombo", bets.get(2).getNotifications()[0].getText());
        assertFalse(slip.isValid());

        // a selection offered only in combinations of four or more
        slip.remove(bets.get(0));
        slip.add(result(4, 9, false, "1.8", new ComboRestriction(4, 1)));
        Validation.validate(app, slip);
        assertEquals("Combine with at least 3 more selections",
                slip.getAllBets().get(2).getNotifications()[0].getText());

        // as singles the other picks are fine, the one that needs three partners is not
        slip.setBetSlipMode(Betting.BetSlipMode.SINGLE);
        Validation.validate(app, slip);
        // Index 1 is selection 3, whose other-sports rule applies only to combinations; index 2
        // keeps its prevention error even as a single.
        assertFalse(slip.getAllBets().get(1).containsNotification(BetNotification.NotificationType.ERROR_PREVENTION));
        assertTrue(slip.getAllBets().get(2).containsNotification(BetNotification.NotificationType.ERROR_PREVENTION));
        assertFalse(slip.isValid());
    }

    @Test
    public void aLockedSelectionOrChangedOddsHoldThePlacement() {
        // Built without the helper so that it can be offline; an offline selection counts as
        // locked.
        Result offline = new Result(new Result.InfoBuilder().id(5).online(false).euOdds("2.0").build(), new Game(new Event(5, 0)));
        slip.add(result(1, false, "2.0"));
        slip.add(offline);
        assertTrue(slip.hasLockedBet());
        // Unchecking takes the locked selection out of the checked bets but leaves it on the slip.
        slip.uncheckLockedBets();
        assertFalse(slip.hasLockedBet());
        assertEquals(1, slip.getCurrentCheckedBets().size());

        // the odds move up: with the default setting (accept none) the slip holds it
        BetWrapper bet = slip.getAllBets().get(0);
        // Swapping in a result with higher odds for the same id marks the odds as changed against
        // the price the slip held.
        bet.setResult(result(1, false, "2.4"));
        assertTrue(slip.hasOddsChangedBet(slip.getCurrentCheckedBets()));
        Validation.validate(app, slip);
        // Both prices are shown with two decimals in the message.
        assertEquals("The odds have changed from 2.00 to 2.40",
                bet.getNotifications()[0].getText());
        // Accepting takes the new odds as the held price, which clears both the changed flag and
        // the notification.
        slip.acceptOddsChanges();
        assertFalse(slip.hasOddsChangedBet(slip.getCurrentCheckedBets()));
        assertFalse(bet.hasNotifications());
    }

    @Test
    public void aSystemBetPlacesAllItsCombinations() {
        for (int i = 1; i <= 4; i++) {
            slip.add(result(i, false, "2.0"));
        }
        slip.setBetSlipMode(Betting.BetSlipMode.SYSTEM);
        slip.setBetSlipType(Betting.BetSlipType.MAIN);
        SystemBetTypes[] types = SystemBetTypes.getSystemBetTypesArray(slip.getCurrentCheckedBets().size());
        // For four selections, index 2 of the type array is the Yankee, as the next assertion
        // expects.
        slip.setSystemBetTypeArray(types, 2);
        assertEquals(SystemBetTypes.YANKEE, slip.getSystemBetType());

        // The stake is per combination, so the total stake is 11 × 0.50 = 5.50.
        slip.setStake(0.5);
        assertEquals(11, slip.getBetsNumber());
        assertEquals(11, slip.getNumberOfPlacedBets());
        assertEquals(5.5, slip.calculateTotalStake(), 1e-9);
        // 6 doubles at 4, 4 trebles at 8 and one fourfold at 16, each for 0.50
        assertEquals(36.0, slip.getPossibleWinnings(slip.getCurrentCheckedBets()), 1e-9);
        assertTrue(slip.isValid());
    }

    @Test
    public void aDeepLinkFillsTheSlipUpToItsCapAndSetsModeAndStake() {
        List<Result> linked = new ArrayList<>();
        for (int i = 1; i <= 22; i++) {
            linked.add(result(i, false, "1.1"));
        }
        // The fourth argument is the stake; with no mode given, 22 links are cut to the slip's cap
        // and a MULTI on the MAIN list is chosen.
        slip.onReceivedDeepLinkData(linked, null, null, 3.0);
        assertEquals(Betting.MAX_BETSLIP_BETS, slip.size());
        assertEquals(Betting.BetSlipMode.MULTI, slip.getBetSlipMode());
        assertEquals(Betting.BetSlipType.MAIN, slip.getBetSlipType());
        assertEquals(3.0, slip.getStake(), 0);
        assertFalse(slip.initialFlag());

        // Iterates over a copy, because remove changes the slip's own list.
        for (BetWrapper bet : new ArrayList<>(slip.getAllBets())) {
            slip.remove(bet);
        }
        // With no stake passed this time, the slip asks for 75.00 for 15 bets, which is 5.00 per
        // combination.
        slip.onReceivedDeepLinkData(linked.subList(0, 4), Betting.BetSlipMode.SYSTEM, SystemBetTypes.LUCKY15, null);
        assertEquals(SystemBetTypes.LUCKY15, slip.getSystemBetType());
        assertEquals(15, slip.getBetsNumber());
        assertEquals(75.0, slip.calculateTotalStake(), 1e-9);
    }

    @Test
    public void mergedPicksWithoutARestrictionMakeAMultiWhoseOddsRoundHalfUp() {
        // Merging lets a live and a main pick share one multi.
        slip.setEnableLiveMainMerge(true);
        slip.add(result(1, true, "1.55"));
        slip.add(result(2, false, "1.9"));
        slip.defineMultiAvailability();
        assertEquals(Betting.BetSlipMode.MULTI, slip.getBetSlipMode());
        // 1.55 x 1.9 = 2.945
        assertEquals(2.95, slip.getTotalOdds(), 0);
    }

    @Test
    public void mergedLiveAndMainPicksFallBackToSinglesWhenARestrictionForbids() {
        slip.setEnableLiveMainMerge(true);
        // These two restrictions still allow a merged LIVE_MAIN multi; the third selection's
        // restriction allows no combination at all, so the slip falls back to singles.
        slip.add(result(1, 1, true, "1.5", new ComboRestriction(1, 8)));
        slip.add(result(2, 2, false, "2.0", new ComboRestriction(1, 1)));
        slip.defineMultiAvailability();
        assertEquals(Betting.BetSlipType.LIVE_MAIN, slip.getBetSlipType());
        assertEquals(Betting.BetSlipMode.MULTI, slip.getBetSlipMode());

        // no combination at all for this one
        slip.add(result(3, 3, false, "2.0", new ComboRestriction(1, 2)));
        slip.defineMultiAvailability();
        assertEquals(Betting.BetSlipMode.SINGLE, slip.getBetSlipMode());
    }
}
