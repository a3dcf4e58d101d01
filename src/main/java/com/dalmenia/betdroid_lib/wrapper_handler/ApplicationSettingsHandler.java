/*
 * Reacts to the page's APP_SETTINGS call by starting the activity of class Prefs from the held
 * activity; every other message is ignored, so this handler can sit beside others that filter
 * their own names.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import android.app.Activity;
import android.content.Intent;

import com.dalmenia.betdroid_lib.Prefs;
import com.ivy.bwinwebviewengine.WebContainerInterface;

import org.json.JSONObject;

/**
 * The page opens the app's settings (APP_SETTINGS).
 */
public class ApplicationSettingsHandler extends WebContainerInterface {

    private final Activity activity;

    public ApplicationSettingsHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void messageFromWeb(JSONObject message) {
        // The name match ignores case, so "app_settings" also opens the screen.
        if (!CCBConstants.is(message, CCBConstants.APP_SETTINGS)) return;
        activity.startActivity(new Intent(activity, Prefs.class));
    }
}
