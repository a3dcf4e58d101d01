/*
 * Tests AuthenticationPresenter.doAuthenticate against Robolectric's fingerprint manager shadow.
 * With an enrolled finger it shows a FingerPrintDialog that reports a failed scan in its status
 * text and closes on success; with none enrolled no dialog appears; and the dialog's cancel button
 * finishes the activity. sensor() prepares the activity's FingerprintManager shadow, reporting
 * hardware present and the chosen enrollment, before each call.
 */
package com.dalmenia.betdroid_lib.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationPresenterTest {

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ShadowFingerprintManager sensor(Activity activity, boolean enrolled) {
        // The shadow behind the activity's own FingerprintManager, so the presenter and the test
        // act on the same sensor.
        ShadowFingerprintManager sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(enrolled);
        return sensor;
    }

    @Test
    public void dialogShowsTheFailureAndClosesOnSuccess() {
        Activity activity = activity();
        ShadowFingerprintManager sensor = sensor(activity, true);

        new AuthenticationPresenter(activity).doAuthenticate();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FingerPrintDialog && dialog.isShowing());

        // A failed scan only changes the status text; the dialog stays open.
        sensor.authenticationFails();
        assertEquals(activity.getString(R.string.fingerprint_not_recognized),
                ((TextView) dialog.findViewById(R.id.fingerprint_status)).getText().toString());
        assertTrue(dialog.isShowing());

        sensor.authenticationSucceeds();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noEnrolledFingerShowsNoDialogAndCancelLeavesTheScreen() {
        Activity activity = activity();
        sensor(activity, false);
        new AuthenticationPresenter(activity).doAuthenticate();
        // No dialog has been shown in this test yet, so the latest is null.
        assertNull(ShadowDialog.getLatestDialog());

        // The same activity, now with a finger enrolled.
        sensor(activity, true);
        new AuthenticationPresenter(activity).doAuthenticate();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        // Cancelling both finishes the activity and dismisses the dialog.
        assertTrue(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
