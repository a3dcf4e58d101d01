package com.dalmenia.betdroid_lib.ui.fragment;

/**
 * A screen where the user chooses live alerts (for events or for a league). The alerts belong to the user's
 * account, so the screen needs a login.
 */
public abstract class AbstractLiveAlertsFragment extends AbstractNavigableFragment {

    /** Subscribes the alerts the user chose on this screen. */
    public abstract void subscribeToLiveAlerts();

    @Override
    public boolean isLoggedInRequired() {
        return true;
    }
}
