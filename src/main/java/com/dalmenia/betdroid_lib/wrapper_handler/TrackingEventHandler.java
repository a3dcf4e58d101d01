/*
 * Copies the data object of a TRACKING message into a map and pushes it to the GTM tracker under
 * the message's event name.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import android.app.Activity;

import com.dalmenia.betdroid_lib.tracking.GTMTracker;
import com.ivy.bwinwebviewengine.WebContainerInterface;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The page tracks an event (TRACKING with event and its data): it goes to the tracker.
 */
public class TrackingEventHandler extends WebContainerInterface {

    private final Activity activity;

    public TrackingEventHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void messageFromWeb(JSONObject message) {
        if (!CCBConstants.is(message, CCBConstants.TRACKING)) return;
        JSONObject parameters = CCBConstants.parameters(message);
        JSONObject data = parameters.optJSONObject("data");
        Map<String, Object> values = new HashMap<>();
        // Without a data object, the loop iterates the keys of a new empty JSONObject, so the body
        // that reads data never runs and the event is pushed with an empty map.
        for (Iterator<String> keys = data != null ? data.keys() : new JSONObject().keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, data.opt(key));
        }
        // A missing event name becomes an empty string, and the event is still pushed.
        GTMTracker.getInstance(activity).pushEvent(parameters.optString("event"), values);
    }
}
