package com.dalmenia.betdroid_lib.login.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import com.dalmenia.betdroid_lib.BetdroidApplication;

/**
 * The device's fingerprint reader.
 */
public class Fingerprint {
    private static final Fingerprint INSTANCE = new Fingerprint();

    public static Fingerprint instance() {
        return INSTANCE;
    }

    FingerprintManager manager() {
        return (FingerprintManager) BetdroidApplication.instance().getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public boolean hasEnrolledFingerprints() {
        FingerprintManager manager = manager();
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /** A reader is there with a finger enrolled. */
    public boolean isEnabled() {
        return hasEnrolledFingerprints();
    }
}
