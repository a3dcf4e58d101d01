package com.dalmenia.betdroid_lib.deeplinking.navigation;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * Puts a navigation action in an intent extra ("navigation_action_extra") and takes it out again.
 */
public class NavigationActions {

    private static final String ACTION_KEY = "navigation_action";

    public static Parcelable serialize(NavigationAction action) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ACTION_KEY, action);
        return bundle;
    }

    /** The action in the extra, or null. */
    public static NavigationAction deserialize(Parcelable extra) {
        return extra instanceof Bundle ? (NavigationAction) ((Bundle) extra).getSerializable(ACTION_KEY) : null;
    }
}
