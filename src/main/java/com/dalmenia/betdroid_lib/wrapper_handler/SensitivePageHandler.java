/*
 * A single shared instance follows the page's isSensitive flag and sets or clears FLAG_SECURE on
 * the registered activity's window to match. isOverlayOpened reports the last value received.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import android.app.Activity;
import android.view.WindowManager;

import com.ivy.bwinwebviewengine.WebContainerInterface;

import org.json.JSONObject;

/**
 * The page opens or leaves a sensitive page (SENSITIVE_PAGE with isSensitive): the screen may not be captured
 * meanwhile, and the back key stays with the page's overlay.
 */
public class SensitivePageHandler extends WebContainerInterface {

    private static SensitivePageHandler instance;
    private Activity activity;
    private volatile boolean overlayOpened;

    /**
     * Each call replaces the stored activity, so the window registered last is the one whose flag
     * changes.
     */
    public static synchronized SensitivePageHandler getInstance(Activity activity) {
        if (instance == null) instance = new SensitivePageHandler();
        instance.activity = activity;
        return instance;
    }

    /**
     * Returns the shared instance without touching its activity; if the instance is created here,
     * messages are dropped until an activity is registered.
     */
    public static synchronized SensitivePageHandler getInstance() {
        if (instance == null) instance = new SensitivePageHandler();
        return instance;
    }

    public boolean isOverlayOpened() {
        return overlayOpened;
    }

    @Override
    public void messageFromWeb(JSONObject message) {
        if (!CCBConstants.is(message, CCBConstants.SENSITIVE_PAGE) || activity == null) return;
        // A missing isSensitive key reads as false, which clears the flag.
        overlayOpened = CCBConstants.parameters(message).optBoolean("isSensitive");
        if (overlayOpened) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
