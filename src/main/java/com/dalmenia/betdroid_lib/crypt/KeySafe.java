package com.dalmenia.betdroid_lib.crypt;

import android.app.KeyguardManager;
import android.content.Context;

import com.dalmenia.betdroid_lib.BetdroidApplication;

/**
 * The device's key store for saved credentials; usable only while the device has a secure lock screen.
 */
public class KeySafe {
    private static final KeySafe INSTANCE = new KeySafe();

    public static KeySafe getInstance() {
        return INSTANCE;
    }

    public boolean isUnlocked() {
        KeyguardManager keyguard = (KeyguardManager) BetdroidApplication.instance().getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardSecure();
    }
}
