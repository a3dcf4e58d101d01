/*
 * Tests two slips built around special bets. A QuickBetSlip made from the application's last
 * tapped result is a single that keeps its one selection, and its validity follows that selection
 * going offline. The second test starts a session whose user data enables the bet protector, and
 * builds a four-pick multi on the shared slip. It then prices the protection tiers against a stake
 * of 10, accepts one tier, and shows that adding a pick resets the offer.
 */
package com.dalmenia.betdroid_lib.betslip;

import static com.dalmenia.betdroid_lib.betslip.BetSlipTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtection;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtector;
import com.dalmenia.betdroid_lib.betslip.betprotector.InsuranceFee;
import com.dalmenia.betdroid_lib.betslip.betprotector.InsuranceInfo;
import com.dalmenia.betdroid_lib.login.Session;
import com.dalmenia.betdroid_lib.pos.PosJson;
import com.dalmenia.betdroid_lib.pos.Userdata;
import com.dalmenia.betdroid_lib.search.Result;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The quick bet's one-selection slip and the bet protector of a multi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BetdroidApplication.class)
public class QuickBetAndProtectorTest {

    @Test
    public void aQuickBetIsASingleOnTheLastTappedSelection() {
        BetdroidApplication app = (BetdroidApplication) RuntimeEnvironment.getApplication();
        // QuickBetSlip reads the last result when it is built, so this must be set first; a live
        // result gives a LIVE slip.
        app.setLastResult(result(9, true, "1.8"));
        QuickBetSlip quick = new QuickBetSlip(app);
        assertEquals(Betting.BetSlipMode.SINGLE, quick.getBetSlipMode());
        assertEquals(Betting.BetSlipType.LIVE, quick.getBetSlipType());
        assertEquals(Betting.BetplacementState.PLACE_BET, quick.getBetplacementState());
        // The quick bet refuses to remove its only selection.
        assertFalse(quick.remove(quick.getAllBets().get(0)));
        // The expected 9.0 implies a stake of 5.00 on odds of 1.8.
        assertEquals(9.0, quick.getPossibleWinnings(quick.getCurrentCheckedBets()), 1e-9);
        assertTrue(quick.isValid());

        // the selection goes offline while the quick bet is open
        BetWrapper bet = quick.getAllBets().get(0);
        // Same id and market, now offline, which is enough to make the quick bet invalid.
        bet.setResult(new Result(new Result.InfoBuilder().id(9).online(false).euOdds("1.8").build(), bet.getResult().getMarket()));
        assertFalse(quick.isValid());
    }

    @Test
    public void theProtectorIsPricedOnTheStakeAndResetWhenTheMultiChanges() throws Exception {
        BetdroidApplication app = (BetdroidApplication) RuntimeEnvironment.getApplication();
        Session.instance().start(new JSONObject("{\"userName\":\"anna\",\"sessionToken\":\"s\",\"userToken\":\"u\"}"));
        // The balance currency in this user data is the EUR the protection reports later.
        Session.instance().setUserData(PosJson.<Userdata>parse("{\"balance\":{\"amount\":100,\"currency\":\"EUR\"},\"betProtectorEnabled\":true}", Userdata.class));
        LocalBetSlip slip = app.getBetSlip();
        for (int i = 1; i <= 4; i++) {
            slip.add(result(i, false, "2.0"));
        }
        slip.setBetSlipMode(Betting.BetSlipMode.MULTI);
        slip.setBetSlipType(Betting.BetSlipType.MAIN);
        // The protector applies here only because the session allows it and the slip is a MULTI.
        assertTrue(slip.isBetProtectorMode());

        BetProtection protection = slip.getBetProtection();
        BetProtection.PickInfo[] picks = protection.createPicks(slip.getCurrentCheckedBets());
        // two tiers cost the same at this stake: the one insuring more picks stays
        protection.setInfo(new InsuranceInfo(Arrays.asList(new InsuranceFee(0.1, 1), new InsuranceFee(0.1, 2),
                new InsuranceFee(0.25, 3)), true, picks, null), 10);
        // Each fee is multiplied by the stake: 0.1 × 10 gives 1.00 for both the one-pick and
        // two-pick tiers, so only the two-pick tier is kept, and 0.25 × 10 gives 2.50 for three
        // picks, leaving two protectors.
        assertEquals(2, protection.getProtectors().size());
        assertEquals("1.00", protection.getProtectors().get(0).getFormattedPrice());
        assertEquals(2, protection.getProtectors().get(0).getNumberOfInsuredPicks());
        assertEquals("EUR", protection.getCurrency());

        // Index 1 is the three-pick tier; accepting it keeps the slip's stake at 10 and sets the
        // state to SET.
        protection.activateProtectorAt(1);
        slip.acceptBetProtection(protection);
        BetProtector accepted = protection.getAcceptedProtector();
        assertEquals(3, accepted.getNumberOfInsuredPicks());
        assertEquals(10, slip.getStake(), 0);
        assertEquals(BetProtection.BetProtectorState.SET, protection.getState());

        // a fifth selection makes the offer stale
        slip.add(result(5, false, "2.0"));
        // Any change to the multi's selections clears the accepted tier, and the protection then
        // carries a notification.
        assertEquals(BetProtection.BetProtectorState.RESET, protection.getState());
        assertNull(protection.getAcceptedProtector());
        assertTrue(protection.getBetNotification(app) != null);
    }
}
