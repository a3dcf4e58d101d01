package com.dalmenia.betdroid_lib.prefs.helper;

import android.preference.PreferenceActivity;

/**
 * What a PrefsSubActivity screen shows under the help header, and what it does while it is in front.
 * PrefsActivityHelperFactory gives the helper of each screen type.
 */
public abstract class AbstractPrefsActivityHelper {

	public abstract void onCreate(PreferenceActivity activity);

	public void onResume(PreferenceActivity activity) {
	}

	public void onPause(PreferenceActivity activity) {
	}
}
