/*
 * Pushes a RegistrationCompleted event to the GTM tracker when the page reports
 * REGISTRATION_COMPLETED. The user name is the event's only value.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import android.app.Activity;

import com.dalmenia.betdroid_lib.tracking.GTMTracker;
import com.ivy.bwinwebviewengine.WebContainerInterface;

import org.json.JSONObject;

import java.util.Collections;

/**
 * A registration on the page completed (REGISTRATION_COMPLETED with userName): it is tracked.
 */
public class RegistrationCompletionHandler extends WebContainerInterface {

    private final Activity activity;

    public RegistrationCompletionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void messageFromWeb(JSONObject message) {
        if (!CCBConstants.is(message, CCBConstants.REGISTRATION_COMPLETED)) return;
        // optString without a fallback gives an empty string for a missing userName, so the event
        // is pushed anyway.
        GTMTracker.getInstance(activity).pushEvent("RegistrationCompleted", Collections.<String, Object>singletonMap(
                "userName", CCBConstants.parameters(message).optString("userName")));
    }
}
