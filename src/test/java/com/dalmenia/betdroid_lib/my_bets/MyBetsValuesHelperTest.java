/*
 * Tests of how MyBetsValuesHelper derives the winnings amount, its formatted text, and the
 * winnings and stake titles from a bet's state, payout, tax, odds, bet-protector info, free-bet
 * flag and cash-out state. Every bet comes from bet(), which fixes betslip B-1, type MULTI and a
 * 10 EUR stake and adds the fields each case needs.
 */
package com.dalmenia.betdroid_lib.my_bets;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.my_bets.cash_out.CashOutController;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.pos.PosJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BetdroidApplication.class)
public class MyBetsValuesHelperTest {

    private static MyBet bet(String json) throws Exception {
        // The fragment is spliced in after a comma, so it must start with a field and must not end
        // with a comma.
        return PosJson.parse("{\"betslipNumber\":\"B-1\",\"type\":\"MULTI\",\"stake\":10,\"stakeCurrency\":\"EUR\"," + json + "}", MyBet.class);
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    @Test
    public void winningsAndTitlesFollowTheBetsState() throws Exception {
        MyBet open = bet("\"state\":\"OPEN\",\"maxPayout\":50,\"tax\":2,\"totalOdds\":5");
        // An open bet counts maxPayout minus tax: 50 minus 2 gives 48.
        assertEquals(48, MyBetsValuesHelper.getWinnings(open), 0.001);
        assertEquals(text(R.string.my_bets_possible_winnings), MyBetsValuesHelper.getWinningsTitle(open, null));
        // The formatted value has two decimals and the stake currency. The "-" is the placeholder
        // for bets with no winnings.
        assertEquals("48.00 EUR", MyBetsValuesHelper.getFormattedWinnings(open, "-"));

        MyBet won = bet("\"state\":\"WON\",\"payout\":30,\"maxPayout\":30,\"totalOdds\":3");
        // A won bet counts its payout, 30.
        assertEquals(30, MyBetsValuesHelper.getWinnings(won), 0.001);
        assertEquals(text(R.string.mybets_winnings_ref), MyBetsValuesHelper.getWinningsTitle(won, null));
        // an early payout shows what was paid, not the maximum
        assertEquals(18, MyBetsValuesHelper.getWinnings(bet("\"state\":\"WON\",\"earlyPayout\":true,\"payout\":18,\"maxPayout\":30")), 0.001);

        MyBet lost = bet("\"state\":\"LOST\",\"totalOdds\":0");
        // A lost bet with odds 0 gets the placeholder that was passed in instead of an amount.
        assertEquals("-", MyBetsValuesHelper.getFormattedWinnings(lost, "-"));
    }

    @Test
    public void refundsAndFreeBetsAndCashOutChangeWinningsAndTitle() throws Exception {
        // A canceled bet gives back its stake and the protector fee.
        MyBet canceled = bet("\"state\":\"CANCELED\",\"betProtectorInfo\":{\"fee\":1,\"state\":\"CANCELED\"}");
        // 10 stake plus the protector fee of 1 gives 11.
        assertEquals(11, MyBetsValuesHelper.getWinnings(canceled), 0.001);
        assertEquals(text(R.string.betprotector_mybets_refunded), MyBetsValuesHelper.getWinningsTitle(canceled, null));

        // A lost bet whose protector pick won is refunded the same way.
        MyBet refunded = bet("\"state\":\"LOST\",\"betProtectorInfo\":{\"fee\":2,\"state\":\"WON\"}");
        // 10 stake plus the fee of 2 gives 12.
        assertEquals(12, MyBetsValuesHelper.getWinnings(refunded), 0.001);

        // A settled free bet without payout pays its odds less the free stake.
        MyBet freeBet = bet("\"state\":\"WON\",\"freeBet\":true,\"totalOdds\":3");
        // Odds 3 times stake 10 gives 30, less the free stake of 10, which leaves 20.
        assertEquals(20, MyBetsValuesHelper.getWinnings(freeBet), 0.001);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.freebet_free_stake), MyBetsValuesHelper.getStakeTitle(freeBet));

        CashOutController.State paidOut = new CashOutController.State();
        paidOut.viewState = CashOutController.ViewState.SUCCESS;
        MyBet open = bet("\"state\":\"OPEN\",\"maxPayout\":50");
        // A SUCCESS cash-out state sets the paid-out title even though the bet itself is still
        // OPEN. A won bet with earlyPayout set gets the same title with no state at all.
        assertEquals(text(R.string.mybets_paid_out), MyBetsValuesHelper.getWinningsTitle(open, paidOut));
        assertEquals(text(R.string.mybets_paid_out), MyBetsValuesHelper.getWinningsTitle(bet("\"state\":\"WON\",\"earlyPayout\":true"), null));
    }
}
