/*
 * Opens a preference screen whose content comes from a helper type string carried in the launching
 * intent. Each static show method builds that intent with one fixed helper key. onCreate loads a
 * shared header resource, asks PrefsActivityHelperFactory for the matching helper, and finishes at
 * once if the extra is missing or no helper comes back. The helper then gets onCreate, onResume
 * and onPause calls alongside the app-wide resume and pause bookkeeping, and every lifecycle
 * method reports to the instrumentation callbacks.
 */
package com.dalmenia.betdroid_lib.prefs;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.AppState;
import com.dalmenia.betdroid_lib.InitializeManager;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.prefs.helper.AbstractPrefsActivityHelper;
import com.dalmenia.betdroid_lib.tracking.Tracker;

/**
 * This activity handles additional information screens, selected by the helper type passed in the intent.
 */

public class PrefsSubActivity extends PreferenceActivity {
	/**
	 * Intent extra key that carries the helper type string; onCreate looks for exactly this key.
	 */
	public static final String SUB_ACTIVITY_HELPER = "sub_activity_helper";

	/**
	 * Set in onCreate from the factory; onResume and onPause both delegate to it.
	 */
	private AbstractPrefsActivityHelper mHelper;

	public static void showGeneralHelp(Activity ctx) {
		showPrefsSubActivity(ctx, "settings_general_help_helper");
	}

	public static void showResponsableGamingScreen(Activity ctx) {
		showPrefsSubActivity(ctx, "settings_responsable_gaming_helper");
	}

	public static void showEarlyPayoutHelp(Activity ctx)
	{
		showPrefsSubActivity(ctx, "earlypayout_settings_help_helper");
	}

	private static void showPrefsSubActivity(Activity activity, String subActivityHelperType)
	{
		// A null activity makes the call do nothing instead of launching anything.
		if (activity != null) {
			Intent result = new Intent(activity, PrefsSubActivity.class);
			result.putExtra(SUB_ACTIVITY_HELPER, subActivityHelperType);
			activity.startActivity(result);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        InstrumentationCallbacks.onCreateCalled(this);
		// The settings theme is applied only on API 14 and up, before super.onCreate, so it is in
		// place when the window is created.
		if (Build.VERSION.SDK_INT >= 14) {
			setTheme(R.style.Theme_Activity_Settings);
		}
        super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings_help_header);

		// If the extra is missing or the helper type is unknown, the screen closes instead of
		// showing only the header.
		if (getIntent().hasExtra(SUB_ACTIVITY_HELPER)) {
			mHelper = PrefsActivityHelperFactory.getInstance().getHelper(getIntent().getExtras().getString(SUB_ACTIVITY_HELPER));
			if (mHelper != null) {
				mHelper.onCreate(this);
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reports the help page every time the window regains focus, so coming back from a dialog
		// or another app counts again.
		if (hasFocus) {
			Tracker.handleHelpPage(this);
		}
	}

	@Override
	protected void onResume() {
        InstrumentationCallbacks.onResumeCalled(this);
        AppHelper.getInstance().onResumePrefsActivity(this);
		super.onResume();
		mHelper.onResume(this);
        // applicationAlive is set true here and false in onPause, so it follows whether this
        // screen is in the foreground.
        AppState.applicationAlive.set(true);
		InitializeManager.getInstance().resetReminderDialog();
	}

	@Override
	protected void onPause() {
        InstrumentationCallbacks.onPauseCalled(this);
		super.onPause();
		AppHelper.getInstance().onPausePrefsActivity();
		mHelper.onPause(this);
        AppState.applicationAlive.set(false);
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        InstrumentationCallbacks.onDestroyCalled(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        InstrumentationCallbacks.onRestartCalled(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        InstrumentationCallbacks.onStartCalled(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        InstrumentationCallbacks.onStopCalled(this);
    }
}
