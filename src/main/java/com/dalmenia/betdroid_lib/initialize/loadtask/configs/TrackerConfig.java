/*
 * Keeps an on/off flag for each TrackerType, one base URL string and a device-ID flag.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

import android.text.TextUtils;

import com.dalmenia.betdroid_lib.tracking.TrackerType;

import java.util.HashMap;

public class TrackerConfig {
    private volatile HashMap<TrackerType, Boolean> trackers;
    private volatile String bwinOtherLevelsBaseUrl;
    /**
     * Unlike the other two fields it is not volatile, and it starts false.
     */
    private boolean isEnableDeviceIdTrackingToGtm = false;

    /**
     * The map is created on the first call, so getTrackers returns null until a tracker has been
     * set; a second call for the same type replaces its earlier flag.
     */
    public void setTrackers(TrackerType type, boolean isEnable) {
        if (trackers == null) {
            trackers = new HashMap<>();
        }
        trackers.put(type, isEnable);
    }

    public HashMap<TrackerType, Boolean> getTrackers() {
        return trackers;
    }

    public String getBwinOtherLevelsBaseUrl() {
        // Turns both null and "" into "", so this getter never returns null.
        return !TextUtils.isEmpty(bwinOtherLevelsBaseUrl) ? bwinOtherLevelsBaseUrl : "";
    }

    public void setBwinOtherLevelsBaseUrl(String bwinOtherLevelsBaseUrl) {
        this.bwinOtherLevelsBaseUrl = bwinOtherLevelsBaseUrl;
    }

    public boolean isEnableDeviceIdTrackingToGtm() {
        return isEnableDeviceIdTrackingToGtm;
    }

    public void setEnableDeviceIdTrackingToGtm(boolean enableDeviceIdTrackingToGtm) {
        isEnableDeviceIdTrackingToGtm = enableDeviceIdTrackingToGtm;
    }
}
