/*
 * Update and support limits for the app version, with a check of the device API level against the
 * lowest one supported.
 */
package com.dalmenia.betdroid_lib.initialize;

import android.os.Build;

import java.net.URL;

public class VersionInfo {

    public boolean disabled;

    public boolean applicationDisabled;

    public int lastSupportedApiLevel;

    public int lastSupportedVersionCode;

    public int latestVersionCode;

    public URL updateUrl;

    public boolean apiSupported() {
        // Example: a device on API 21 with lastSupportedApiLevel 23 gives false; with the default
        // 0 it is always true.
        return Build.VERSION.SDK_INT >= lastSupportedApiLevel;
    }
}
