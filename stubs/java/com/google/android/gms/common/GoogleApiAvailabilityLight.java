/*
 * Stand-in for Google Play services' GoogleApiAvailabilityLight (com.google.android.gms.common),
 * which can not be had here: only the members the app calls.
 */
package com.google.android.gms.common;

import android.content.Context;

/** Reports the services as available: the Firebase stand-in needs nothing from the device. */
public class GoogleApiAvailabilityLight {
    private static final GoogleApiAvailabilityLight INSTANCE = new GoogleApiAvailabilityLight();

    public static GoogleApiAvailabilityLight getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
