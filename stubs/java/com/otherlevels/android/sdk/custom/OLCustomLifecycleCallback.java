/*
 * Stand-in for the OtherLevels SDK (com.otherlevels.android.sdk), a marketing push and tracking
 * service that can not be had here: only the members the app calls.
 */
package com.otherlevels.android.sdk.custom;

import android.app.Activity;
import android.content.Context;

/** Keeps the activity that the app reports as resumed, until it is paused. */
public class OLCustomLifecycleCallback {
    private Activity resumedActivity;

    public OLCustomLifecycleCallback(Context context) {
    }

    public void onActivityResumed(Activity activity) {
        resumedActivity = activity;
    }

    public void onActivityPaused(Activity activity) {
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }

    public Activity getResumedActivity() {
        return resumedActivity;
    }
}
