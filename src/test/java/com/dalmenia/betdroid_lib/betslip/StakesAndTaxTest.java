/*
 * Tests the application's bet slip on three fronts: which stakes pass validation and what notice a
 * bad one raises, the German tax taken from winnings in multi and single mode together with Greek
 * stake columns, and which free bets fit the slip and how a chosen one counts. Every test starts
 * from the same two-selection slip built in setUp. tearDown calls Taxation's onLogout after each
 * test, the counterpart of the onLogin the tax test uses to set a rate.
 */
package com.dalmenia.betdroid_lib.betslip;

import static com.dalmenia.betdroid_lib.betslip.BetSlipTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.freebet.FreeBet;
import com.dalmenia.betdroid_lib.pos.PosJson;
import com.dalmenia.betdroid_lib.pos.ConfigSettingsData;
import com.dalmenia.betdroid_lib.settings.Taxation;
import com.dalmenia.betdroid_lib.taxation.GreeceTaxation;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Stakes the slip accepts, the German tax on winnings and the Greek columns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BetdroidApplication.class)
public class StakesAndTaxTest {

    /**
     * The application's own slip, taken from BetdroidApplication rather than built here, so the
     * tests act on the instance the app itself uses.
     */
    private LocalBetSlip slip;

    @Before
    public void setUp() {
        slip = ((BetdroidApplication) RuntimeEnvironment.getApplication()).getBetSlip();
        // Odds 1.5 and 2.1 (ids 1 and 2); every amount below is derived from these two, e.g. the
        // multi's odds 1.5 × 2.1 = 3.15.
        slip.add(result(1, false, "1.5"));
        slip.add(result(2, false, "2.1"));
    }

    @After
    public void tearDown() {
        new Taxation().onLogout();
    }

    @Test
    public void stakesBelowTheMinimumOrOffTheStepAreRefused() {
        // two singles of 0.30 against a minimum of 0.50 a bet
        slip.setStake(0.3);
        // Two bets × 0.30 = 0.60, short of the 2 × 0.50 = 1.00 the notice names.
        assertEquals(0.6, slip.calculateTotalStake(), 1e-9);
        assertEquals("The minimum stake is 1.00 EUR", slip.getMinStakeNotification().getText());
        assertFalse(slip.isValid());

        // one bet edited on its own: the total passes, the bet alone does not
        slip.setStake(2);
        // Index 1 is the 2.1 bet; the total is 2.00 + 0.40 = 2.40, above 1.00, yet 0.40 alone is
        // under 0.50.
        slip.setBetStake(slip.getAllBets().get(1), 0.4);
        assertTrue(slip.hasCustomizedStake());
        assertEquals("The minimum stake per bet is 0.50 EUR", slip.getMinStakeNotification().getText());

        // stakes go in steps of 0.10
        slip.setStake(1.25);
        // Setting the slip-wide stake again overrides the 0.40 on the second bet, so the per-bet
        // minimum no longer fires.
        assertNull(slip.getMinStakeNotification());
        assertEquals("Allowed stakes: 1.20, 1.30, 1.40", slip.getWrongStakeValueNotification().getText());
        slip.setStake(1.3);
        assertNull(slip.getWrongStakeValueNotification());
        assertTrue(slip.isValid());
    }

    @Test
    public void theGermanTaxIsTakenFromTheWinningsAndGreekStakesCountInColumns() {
        // A rate of 0.05, i.e. 5 %: 31.50 × 0.05 = 1.575.
        new Taxation().onLogin(new ConfigSettingsData(0.05));
        slip.setBetSlipMode(Betting.BetSlipMode.MULTI);
        slip.setBetSlipType(Betting.BetSlipType.MAIN);
        slip.setStake(10);
        // 1.5 x 2.1 = 3.15, 31.50 to win, 1.575 tax rounds to 1.58
        assertEquals(31.5, slip.getPossibleWinnings(slip.getCurrentCheckedBets()), 1e-9);
        // Negative because the tax is deducted from the winnings.
        assertEquals(-1.58, slip.getGermanContribution(slip.getCurrentCheckedBets()), 1e-9);
        // 31.50 − 1.58 = 29.92, returned as a BigDecimal.
        assertEquals("29.92", Taxation.getGermanTaxation().getNetValue(31.5).toPlainString());

        // singles keep their own 5.00 and are taxed one by one: 7.50 -> 0.38, 10.50 -> 0.53
        slip.setBetSlipMode(Betting.BetSlipMode.SINGLE);
        // Each single's tax is rounded before summing: 0.38 + 0.53 = 0.91, whereas 18.00 × 0.05
        // rounded once would be 0.90.
        assertEquals(-0.91, slip.getGermanContribution(slip.getCurrentCheckedBets()), 1e-9);

        // A rate of zero turns the German tax off altogether.
        new Taxation().onLogin(new ConfigSettingsData(0));
        assertFalse(Taxation.hasGermanTaxation());

        // 0.50 a column
        assertEquals("20", GreeceTaxation.convertStakeToColumns(10.0, "-"));
        // The second argument is returned when the stake is not a number.
        assertEquals("-", GreeceTaxation.convertStakeToColumns(Double.NaN, "-"));
    }

    @Test
    public void aFreeBetTheSelectionsAllowIsTheStakeAndIsNotWonBack() throws Exception {
        // Three free bets: 10 on Mainbook, 5 on Livebook, and 5 on Mixed restricted to sport mId
        // 5.
        List<FreeBet> freeBets = PosJson.parse("[{\"id\":1,\"amount\":10,\"channel\":\"Native\",\"leaguesType\":\"Mainbook\"},"
                + "{\"id\":2,\"amount\":5,\"channel\":\"Native\",\"leaguesType\":\"Livebook\"},"
                + "{\"id\":3,\"amount\":5,\"channel\":\"Native\",\"leaguesType\":\"Mixed\",\"sport\":{\"mId\":5}}]",
                new TypeToken<List<FreeBet>>() {}.getType());
        slip.setBetSlipMode(Betting.BetSlipMode.MULTI);
        slip.setBetSlipType(Betting.BetSlipType.MAIN);
        List<FreeBet> usable = new FreebetFilter().apply(freeBets, slip.getCurrentCheckedBets(), Betting.BetSlipMode.MULTI);
        // Only one of the three fits these two selections as a multi; the total of 10 below shows
        // it is the Mainbook one.
        assertEquals(1, usable.size());
        // The same bets in single mode match none of them.
        assertTrue(new FreebetFilter().apply(freeBets, slip.getCurrentCheckedBets(), Betting.BetSlipMode.SINGLE).isEmpty());

        slip.setFreeBet(usable.get(0));
        // The free bet's amount becomes the whole stake.
        assertEquals(10, slip.calculateTotalStake(), 0);
        // 3.15 x 10 less the free stake
        assertEquals(21.5, slip.getPossibleWinnings(slip.getCurrentCheckedBets()), 1e-9);
    }
}
