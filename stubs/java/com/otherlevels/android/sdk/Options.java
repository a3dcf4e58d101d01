/*
 * Stand-in for the OtherLevels SDK (com.otherlevels.android.sdk), a marketing push and tracking
 * service that can not be had here: only the members the app calls.
 */
package com.otherlevels.android.sdk;

public class Options {
    public String appKey;
    public boolean locationUpdatesEnabled;
    public boolean disableAutoActivityTracking;
    public int appIcon;
    public int appIconBackgroundColor;
}
