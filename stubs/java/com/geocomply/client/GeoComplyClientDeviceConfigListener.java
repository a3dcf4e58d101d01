/*
 * Stand-in for the GeoComply client SDK (com.geocomply.client), a device-location service that
 * can not be had here and is not rebuilt: only the members the app calls.
 */
package com.geocomply.client;

import java.util.Set;

public interface GeoComplyClientDeviceConfigListener {
    boolean onLocationServicesDisabled(Set<IGeoComplyClient.LocationServiceType> locationServiceTypes);
}
