/*
 * Deep link action that treats the "name" query parameter as a config address and loads a config
 * file from it in the background. On the main thread it stores that address, the load time and the
 * config's API host list in Prefs, then opens the home activity. When no config was loaded, it
 * only logs, and the home activity still opens. waitConfigLoading answers false.
 */
package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigInfo;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigLoadTask;
import com.dalmenia.betdroid_lib.util.Logger;

import java.util.ArrayList;

class EvasionDomainAction extends AbstractAction {

	private DynaconConfigInfo mConfig;
	private String mConfigUrl;

	EvasionDomainAction(Uri uri) {
		super(uri);
	}

	@Override
	public boolean isValidActionUri() {
		// Requiring "name" means doInBackground's Uri.parse never receives null once this check
		// has passed.
		return super.isValidActionUri()
				&& mUri.getQueryParameter("name") != null;
	}

	@Override
	public void doInBackground() {
		mConfigUrl = mUri.getQueryParameter("name");
		if (Uri.parse(mConfigUrl).getHost() == null) {
			mConfigUrl = "https://" + mConfigUrl;
		}
		mConfig = DynaconConfigLoadTask.loadConfigFile(DynaconConfigLoadTask
				.buildConfigUrl(mConfigUrl));
	}

	@Override
	public void runExternalDeeplink(Activity activity) {
		if (mConfig != null) {
			// A missing servicesConfig yields an empty list, which then overwrites the stored
			// hosts. If getPosApiUrl returns null, the check below leaves the stored hosts
			// untouched.
			ArrayList<String> mDynamicConfigHosts = (mConfig.servicesConfig != null) ? mConfig.servicesConfig
					.getPosApiUrl() : new ArrayList<String>();

			Prefs.setLastDnsFileLoadTime(activity, System.currentTimeMillis());
			Prefs.setLastAvailableConfigHost(activity, mConfigUrl);
			if (mDynamicConfigHosts != null) {
				Prefs.setDynamicConfigHosts(activity, mDynamicConfigHosts);
			}

			// A load task already in progress is also given the new address and hosts.
			if (DynaconConfigLoadTask.isRunning()) {
				DynaconConfigLoadTask.setSuccessEvasionDomainAndHosts(
						mConfigUrl, mDynamicConfigHosts);
			}

		} else {
			Logger.i(Logger.Type.AntiBlocking,
					"EvasionDomain is invalid. Impossible to receive valid config!");
		}

		// start home activity
		Intent intent = new Intent(activity, AppHelper.getInstance()
				.getHomeActivityClass());
		intent.putExtra("close_left_side_menu", true);
		activity.startActivity(intent);
	}

	@Override
	public boolean waitConfigLoading() {
		return false;
	}

}
