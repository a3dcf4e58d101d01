/*
 * Stand-in for the GeoComply client SDK (com.geocomply.client), a device-location service that
 * can not be had here and is not rebuilt: only the members the app calls.
 */
package com.geocomply.client;

public class GeolocationInProgressException extends GeoComplyClientException {
    public GeolocationInProgressException(String message) {
        super(message);
    }
}
