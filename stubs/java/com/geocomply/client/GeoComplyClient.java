/*
 * Stand-in for the GeoComply client SDK (com.geocomply.client), a device-location service that
 * can not be had here and is not rebuilt: only the members the app calls.
 */
package com.geocomply.client;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers each requestGeolocation at once on the caller's thread: with no licence the listener
 * gets onGeolocationFailed, otherwise onGeolocationAvailable with the request's data as JSON (the
 * real SDK's encrypted location packet can't be made here; no device location is read).
 */
public class GeoComplyClient implements IGeoComplyClient {
    private GeoComplyClientListener eventListener;
    private String userId;
    private String reason;
    private String license;
    private final Map<String, String> customFields = new HashMap<>();

    public GeoComplyClient(Context context) throws DependenciesNotFoundException, PermissionNotGrantedException {
    }

    public void setEventListener(GeoComplyClientListener listener) {
        eventListener = listener;
    }

    public void setDeviceConfigEventListener(GeoComplyClientDeviceConfigListener listener) {
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGeolocationReason(String reason) {
        this.reason = reason;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public Map<String, String> getCustomFields() {
        return customFields;
    }

    public void requestGeolocation() throws DependenciesNotFoundException, NetworkConnectionException,
            InvalidLicenseFormatException, ClientDeviceConfigListenerNotFoundException, PermissionNotGrantedException,
            IsUpdatingLocationException, GeolocationInProgressException {
        if (eventListener == null) {
            return;
        }
        if (license == null || license.isEmpty()) {
            eventListener.onGeolocationFailed(Error.INVALID_LICENSE, "no license");
            return;
        }
        try {
            JSONObject packet = new JSONObject(customFields);
            packet.put("userId", userId).put("reason", reason).put("license", license);
            eventListener.onGeolocationAvailable(packet.toString());
        } catch (JSONException e) {
            eventListener.onGeolocationFailed(new Error(0), e.getMessage());
        }
    }
}
