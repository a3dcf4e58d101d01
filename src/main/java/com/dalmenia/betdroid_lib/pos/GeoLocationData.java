package com.dalmenia.betdroid_lib.pos;

/**
 * Where the backend places the device's address.
 */
public class GeoLocationData {
    private String countryId;
    private String countryName;

    public String getCountryId() {
        return countryId;
    }
}
