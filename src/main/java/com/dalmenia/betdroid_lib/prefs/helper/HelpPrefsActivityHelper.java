package com.dalmenia.betdroid_lib.prefs.helper;

import android.preference.PreferenceActivity;

/**
 * A help screen: the preferences of one xml resource, text to read.
 */
public class HelpPrefsActivityHelper extends AbstractPrefsActivityHelper {

	private final int mPreferencesResource;

	public HelpPrefsActivityHelper(int preferencesResource) {
		mPreferencesResource = preferencesResource;
	}

	@Override
	public void onCreate(PreferenceActivity activity) {
		activity.addPreferencesFromResource(mPreferencesResource);
	}
}
