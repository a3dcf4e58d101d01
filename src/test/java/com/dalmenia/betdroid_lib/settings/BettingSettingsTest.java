/*
 * Logs a user in through Authorize, waits until its data arrives, and then opens MainActivity with
 * the required_fragment extra naming BettingSettingsFragment. It waits until the default-stake
 * input exists. Stakes are entered by tapping a field and broadcasting the stake keyboard's
 * input-finished intent with the next keyboard number. The tests check the shown values, Prefs,
 * the bet slip's settings and the minimum stake. Each test logs out and stops the backend
 * afterwards.
 */
package com.dalmenia.betdroid_lib.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.Betting;
import com.dalmenia.betdroid_lib.betslip.keyboard.KeyboardFragment;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.pos.PosManagerTest;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;
import com.dalmenia.betdroid_lib.ui.fragment.BettingSettingsFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

/** The betting settings screen of a logged-in user, opened as its deep link opens it; stakes come in from the stake keyboard. */
@RunWith(RobolectricTestRunner.class)
public class BettingSettingsTest {

    private BackendServer backend;
    private MainActivity home;
    /** The stake keyboard numbers its keyboards for the whole process. */
    private static int keyboards;

    @Before
    public void openSettingsLoggedIn() throws Exception {
        backend = PosManagerTest.startBackend();
        Authorize.instance().onLogin(new JSONObject("{\"userName\":\"anna\",\"ssoToken\":\"t\",\"sessionToken\":\"s\",\"userToken\":\"u\"}"));
        // Login finishes asynchronously. The loop runs the main looper for up to 400 rounds of 25
        // ms, about 10 s, until authorize data is there.
        for (int i = 0; i < 400 && Authorize.instance().getAuthorizeData() == null; i++) {
            idle();
            Thread.sleep(25);
        }
        Intent intent = new Intent().putExtra("required_fragment", BettingSettingsFragment.class.getName());
        home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The fragment is added after setup, so the loop waits up to about 5 s for its stake
        // input.
        for (int i = 0; i < 200 && home.findViewById(R.id.betting_settings_default_stake_input) == null; i++) {
            idle();
            Thread.sleep(25);
        }
    }

    @After
    public void stop() {
        // Authorize is a process-wide singleton, so logging out keeps the next test from starting
        // logged in.
        Authorize.instance().logout(BetdroidApplication.instance(), false);
        backend.stop();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so that posted UI work and callbacks happen
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView view(int id) {
        return (TextView) home.findViewById(id);
    }

    /** Taps the stake field and enters the value on the keyboard it opens (keyboards are numbered from 1). */
    private void enterStake(int field, double value) {
        view(field).performClick();
        idle();
        // The broadcast only reaches the keyboard if its instance id matches. ++keyboards assumes
        // every keyboard opened in this process was opened through this helper, one per tap.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(KeyboardFragment.ACTION_INPUT_FINISHED)
                .putExtra(KeyboardFragment.EXTRA_INSTANCE_ID, ++keyboards)
                .putExtra(KeyboardFragment.EXTRA_INPUT_CANCELED, false)
                .putExtra(KeyboardFragment.EXTRA_ENTERED_VALUE, value));
        idle();
        // ssk_cancel_button is tapped after the value has been delivered.
        home.findViewById(R.id.ssk_cancel_button).performClick();
        idle();
    }

    @Test
    public void aNewDefaultStakeIsKeptAndTheBetSlipStakesIt() {
        // Before any change, the screen shows the account's default stake as 5.00 and preset 5 as
        // 50.00.
        assertEquals("5.00", view(R.id.betting_settings_default_stake_input).getText().toString());
        assertEquals("50.00", view(R.id.betting_settings_preset_5).getText().toString());

        enterStake(R.id.betting_settings_default_stake_input, 7.5);
        assertEquals("7.50", view(R.id.betting_settings_default_stake_input).getText().toString());
        // The new stake is stored in Prefs as the same two-decimal string the field shows.
        assertEquals("7.50", Prefs.getDefaultUserStake(home));

        // the bet slip resets its stakes to this default when it opens
        assertEquals(7.5, BetdroidApplication.instance().getBetSlip().getBettingSettings().getUserStakes().getDefaultStake(), 0);

        ((CheckBox) home.findViewById(R.id.betting_settings_bet_placement_confirmation)).setChecked(true);
        // A new BettingSettings built from the activity sees the checked box, so the choice is
        // stored and not only held by the view.
        assertTrue(new BettingSettings(home).skipBetPlacementOptions());
    }

    @Test
    public void theSmsFeeShowsInItsText() {
        // The SMS cost text includes the fee amount 0.50.
        assertTrue(view(R.id.betting_settings_sms_cost).getText().toString().contains("0.50"));
    }

    @Test
    public void theAccountsOddsChangeAcceptanceShowsAndTheSlipTakesIt() {
        // the sample account's settings: HIGHER
        assertTrue(home.findViewById(R.id.radio_odds_accept_higher_changes).findViewById(R.id.radio_button_icon).isSelected());
        // The selected radio button and the bet slip's settings both give ACCEPT_HIGHER.
        assertEquals(Betting.OddsChangesAcceptance.ACCEPT_HIGHER,
                BetdroidApplication.instance().getBetSlip().getBettingSettings().getOddsChangesAcceptance());
    }

    @Test
    public void aDefaultStakeBelowTheMinimumIsRaisedToIt() {
        // With a minimum of 0.5, an entry of 0.2 is raised to 0.50 in both the field and Prefs.
        assertEquals(0.5, SettingsManager.getCurrentMinStake(), 0);
        enterStake(R.id.betting_settings_default_stake_input, 0.2);
        assertEquals("0.50", view(R.id.betting_settings_default_stake_input).getText().toString());
        assertEquals("0.50", Prefs.getDefaultUserStake(home));
    }
}
