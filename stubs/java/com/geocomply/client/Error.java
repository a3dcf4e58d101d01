/*
 * Stand-in for the GeoComply client SDK (com.geocomply.client), a device-location service that
 * can not be had here and is not rebuilt: only the members the app calls.
 */
package com.geocomply.client;

/** Why a geolocation request failed. */
public class Error {
    public static final Error INVALID_LICENSE = new Error(1);

    private final int code;

    public Error(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
