/*
 * The launcher activity takes its home screen from its wrapper base and registers four page
 * message handlers with the web container, each built around this activity.
 */
package com.dalmenia.betdroid_lib.ui.activity;

import com.dalmenia.betdroid_lib.wrapper_handler.LoginCheckHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.LoginPageFingerIDHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.RateTheAppHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.SystemLogoutHandler;
import com.ivy.bwinwebviewengine.WebContainer;

/**
 * The launcher: the home screen with the portal, and the brand's own page message handlers.
 */
public class MainActivity extends HomeActivityWrapper {

    @Override
    protected void addObservers(WebContainer webContainer) {
        // All four handlers are registered with the same second argument, true, so they are added
        // alike, in this order.
        webContainer.addObserver(new LoginCheckHandler(this), true);
        webContainer.addObserver(new LoginPageFingerIDHandler(this), true);
        webContainer.addObserver(new SystemLogoutHandler(this), true);
        webContainer.addObserver(new RateTheAppHandler(this), true);
    }
}
