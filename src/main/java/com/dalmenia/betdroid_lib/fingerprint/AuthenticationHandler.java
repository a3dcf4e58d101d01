package com.dalmenia.betdroid_lib.fingerprint;

import android.annotation.TargetApi;
import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Listens for a finger on the sensor. The callback hears the start, then each failed try and the
 * success. Nothing starts on a device without a sensor or without an enrolled finger.
 */
@TargetApi(Build.VERSION_CODES.M)
public class AuthenticationHandler {
    private final Activity activity;
    private final FingerprintAuthenticationCallback callback;
    private CancellationSignal cancellationSignal;

    public AuthenticationHandler(Activity activity, FingerprintAuthenticationCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void startAuthProcess() {
        FingerprintManager manager = activity.getSystemService(FingerprintManager.class);
        if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            return;
        }
        callback.onAuthentcationStarted();
        cancellationSignal = new CancellationSignal();
        manager.authenticate(null, cancellationSignal, 0, callback, null);
    }

    public void stopAuthProcess() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
