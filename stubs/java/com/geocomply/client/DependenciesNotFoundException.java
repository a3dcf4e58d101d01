/*
 * Stand-in for the GeoComply client SDK (com.geocomply.client), a device-location service that
 * can not be had here and is not rebuilt: only the members the app calls.
 */
package com.geocomply.client;

public class DependenciesNotFoundException extends GeoComplyClientException {
    public DependenciesNotFoundException(String message) {
        super(message);
    }
}
