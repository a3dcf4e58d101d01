package com.dalmenia.betdroid_lib.login.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.dalmenia.betdroid_lib.BetdroidApplication;

/** What the device offers for fingerprint login: a sensor (API 23 and up) and enrolled fingers. */
public class Fingerprint {
    private static final Fingerprint INSTANCE = new Fingerprint();

    public static Fingerprint instance() {
        return INSTANCE;
    }

    /** The device has a fingerprint sensor that the app can use. */
    public boolean isEnabled() {
        FingerprintManager manager = manager();
        return manager != null && manager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        return isEnabled() && manager().hasEnrolledFingerprints();
    }

    private FingerprintManager manager() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return BetdroidApplication.instance().getSystemService(FingerprintManager.class);
    }
}
