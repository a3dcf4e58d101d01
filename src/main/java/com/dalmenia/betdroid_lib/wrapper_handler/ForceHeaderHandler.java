/*
 * Turns the page's FORCE_HEADER call into a callback saying whether the native header and its back
 * button should show.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import com.ivy.bwinwebviewengine.WebContainerInterface;

import org.json.JSONObject;

/**
 * The page forces the native header (FORCE_HEADER with showHeader and showBackButton).
 */
public abstract class ForceHeaderHandler extends WebContainerInterface {

    /**
     * The first flag comes from showHeader, the second from showBackButton.
     */
    public abstract void onVisibilityChange(boolean withTab, boolean withBackButton);

    @Override
    public void messageFromWeb(JSONObject message) {
        if (!CCBConstants.is(message, CCBConstants.FORCE_HEADER)) return;
        JSONObject parameters = CCBConstants.parameters(message);
        // optBoolean gives false for a missing key, so a FORCE_HEADER call without parameters
        // hides both.
        onVisibilityChange(parameters.optBoolean("showHeader"), parameters.optBoolean("showBackButton"));
    }
}
