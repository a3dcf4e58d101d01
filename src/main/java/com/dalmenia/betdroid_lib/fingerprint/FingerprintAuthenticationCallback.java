/*
 * Fingerprint callback type for API 23 and up that adds a hook for when listening begins.
 */
package com.dalmenia.betdroid_lib.fingerprint;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
 public abstract class FingerprintAuthenticationCallback extends
		FingerprintManager.AuthenticationCallback {
	public abstract void onAuthentcationStarted();
}
