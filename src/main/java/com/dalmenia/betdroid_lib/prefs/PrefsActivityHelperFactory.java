/*
 * Maps a screen-type string to the helper that fills a PrefsSubActivity screen. Each of the three
 * known types gets a HelpPrefsActivityHelper that shows its own preference xml.
 */
package com.dalmenia.betdroid_lib.prefs;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.prefs.helper.AbstractPrefsActivityHelper;
import com.dalmenia.betdroid_lib.prefs.helper.HelpPrefsActivityHelper;

/**
 * The helper of a PrefsSubActivity screen type (the extra PrefsSubActivity.SUB_ACTIVITY_HELPER),
 * or null for a type that no screen has.
 */
public class PrefsActivityHelperFactory {

	private static final PrefsActivityHelperFactory INSTANCE = new PrefsActivityHelperFactory();

	public static PrefsActivityHelperFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Each call returns a new helper, so no state carries over between screens. An unknown or null
	 * type returns null, because equals on a literal is false for null.
	 */
	public AbstractPrefsActivityHelper getHelper(String helperType) {
		if ("settings_general_help_helper".equals(helperType)) {
			return new HelpPrefsActivityHelper(R.xml.settings_general_help);
		} else if ("settings_responsable_gaming_helper".equals(helperType)) {
			return new HelpPrefsActivityHelper(R.xml.settings_responsable_gaming);
		} else if ("earlypayout_settings_help_helper".equals(helperType)) {
			return new HelpPrefsActivityHelper(R.xml.earlypayout_settings_help);
		}
		return null;
	}
}
