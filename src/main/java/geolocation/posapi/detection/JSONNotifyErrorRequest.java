/*
 * Builds the Detection/NotifyError body from the base request plus the token id, the numeric error
 * code and its message. Unlike its sibling requests, the constructor takes the listener last.
 */
package geolocation.posapi.detection;

import org.json.JSONException;

import geolocation.auth.GeoLocationResponseListener;
import geolocation.posapi.JSONGeoLocationBaseRequest;

/**
 * Reports that GeoComply could not produce a location (sent instead of an update).
 */
public class JSONNotifyErrorRequest extends JSONGeoLocationBaseRequest {

    public JSONNotifyErrorRequest(String sessionToken, String userToken, int errorCode, String errorMessage,
                                  String tokenId, GeoLocationResponseListener responseListener) {
        super(sessionToken, userToken, responseListener);
        try {
            request.put("tokenId", tokenId);
            request.put("errorCode", errorCode);
            request.put("errorMessage", errorMessage);
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed, and the request keeps whatever fields
            // were put before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public String getEndpoint() {
        return "Detection/NotifyError";
    }
}
