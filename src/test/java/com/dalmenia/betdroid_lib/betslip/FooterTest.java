/*
 * Builds the totals shown under the slip for a three-selection system bet, using a real activity,
 * and compares every line's name and value as one string. The first part checks the lines with no
 * tax and with placeholder values; the second sets a 5% tax through Taxation, which adds gross,
 * tax and net lines. tearDown logs the tax out again so that it does not carry into other tests.
 */
package com.dalmenia.betdroid_lib.betslip;

import static com.dalmenia.betdroid_lib.betslip.BetSlipTest.result;
import static org.junit.Assert.assertEquals;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.pos.ConfigSettingsData;
import com.dalmenia.betdroid_lib.settings.Taxation;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The totals under the bet slip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BetdroidApplication.class)
public class FooterTest {

    @After
    public void tearDown() {
        // A fresh Taxation instance is enough to undo the onLogin below, as the tax set through
        // one fresh instance reached the footer.
        new Taxation().onLogout();
    }

    @Test
    public void theFooterTotalsASystemBetAndItsTax() {
        // The footer builder needs a live activity, and the slip is taken from that activity's
        // application.
        HomeActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalBetSlip slip = activity.getBetdroidApplication().getBetSlip();
        slip.add(result(1, false, "1.5"));
        slip.add(result(2, false, "2.0"));
        slip.add(result(3, false, "2.5"));
        slip.setBetSlipMode(Betting.BetSlipMode.SYSTEM);
        slip.setBetSlipType(Betting.BetSlipType.MAIN);
        slip.setSystemBetTypeArray(SystemBetTypes.getSystemBetTypesArray(3), 0);
        slip.setStake(1);
        BetslipFooterBuilder footer = new BetslipFooterBuilder(activity, slip);

        // 2/3: three doubles of 1.00 at 3.00, 3.75 and 5.00
        assertEquals("[Number of bets=3, Total stake=3.00 EUR, Possible winnings=11.75 EUR]",
                lines(footer.createFooterInfoSectionsData(true, false, slip.getCurrentCheckedBets(), null)));
        // With the first flag false, every value is shown as a dash while the line names stay.
        assertEquals("[Number of bets=-, Total stake=-, Possible winnings=-]",
                lines(footer.createFooterInfoSectionsData(false, false, slip.getCurrentCheckedBets(), null)));

        // A 5% rate on the doubles' returns of 3.00, 3.75 and 5.00 gives 0.15, 0.1875 → 0.19 and
        // 0.25, so the tax is 0.59 and the net is 11.75 − 0.59 = 11.16.
        new Taxation().onLogin(new ConfigSettingsData(0.05));
        // 0.15 + 0.19 + 0.25 tax
        assertEquals("[Number of bets=3, Total stake=3.00 EUR, Possible winnings gross=11.75 EUR, Tax (5%)=-0.59 EUR,"
                        + " Possible winnings net=11.16 EUR]",
                lines(footer.createFooterInfoSectionsData(true, false, slip.getCurrentCheckedBets(), null)));
    }

    /**
     * Joins each line as name=value through List.toString, so a single assertion checks order,
     * labels and values together.
     */
    private static String lines(List<BetslipFooterBuilder.LineData> lines) {
        List<String> texts = new ArrayList<>();
        for (BetslipFooterBuilder.LineData line : lines) {
            texts.add(line.name + "=" + line.value);
        }
        return texts.toString();
    }
}
