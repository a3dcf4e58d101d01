/*
 * Background job that fetches the user's settings and wraps them for the load sequence.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask;

import com.dalmenia.betdroid_lib.data.background_job.BackgroundJob;
import com.dalmenia.betdroid_lib.pos.PosManager;
import com.dalmenia.betdroid_lib.settings.UserSettings;

public class UserSettingsUpdateTask extends BackgroundJob<UserSettingsInfo> {

    @Override
    protected UserSettingsInfo requestData() throws Exception {
        UserSettings userSettings = PosManager.instance().getUserSettings();
        return new UserSettingsInfo(userSettings);
    }
}
