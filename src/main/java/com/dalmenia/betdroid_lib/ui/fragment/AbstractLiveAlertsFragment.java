package com.dalmenia.betdroid_lib.ui.fragment;

/*
 * Minimal stand-in until the live alerts work's AbstractLiveAlertsFragment is merged: only the members that the
 * event and league live-alert screens call.
 */
public abstract class AbstractLiveAlertsFragment extends AbstractNavigableFragment {

    /** Subscribes the alerts the user chose on this screen. */
    public abstract void subscribeToLiveAlerts();
}
