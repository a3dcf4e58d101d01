/*
 * Handles LANGUAGE_SWITCH messages from the page by passing the requested language to LocaleHelper
 * for this activity. It ignores every other message, so it can sit beside the other handlers.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import android.app.Activity;

import com.dalmenia.betdroid_lib.util.LocaleHelper;
import com.ivy.bwinwebviewengine.WebContainerInterface;

import org.json.JSONObject;

/**
 * The user switched the page's language (LANGUAGE_SWITCH with language): the app's texts follow.
 */
public class LanguageSwitchHandler extends WebContainerInterface {

    private final Activity activity;

    public LanguageSwitchHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void messageFromWeb(JSONObject message) {
        if (!CCBConstants.is(message, CCBConstants.LANGUAGE_SWITCH)) return;
        String language = CCBConstants.parameters(message).optString("language", null);
        // Because optString falls back to null, a message without a language key switches nothing.
        if (language != null) LocaleHelper.setLanguage(activity, language);
    }
}
