/*
 * Carries a UserSettings as an Info; the final field is set once by the constructor and is null
 * when given null.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask;

import com.dalmenia.betdroid_lib.data.info.Info;
import com.dalmenia.betdroid_lib.settings.UserSettings;

/**
 * The user's betting settings, loaded after login.
 */
public class UserSettingsInfo extends Info {
    public final UserSettings userSettings;

    public UserSettingsInfo(UserSettings userSettings) {
        this.userSettings = userSettings;
    }
}
