/*
 * Builds the Detection/Check body on top of the base request, adding the token id and, only when
 * it is given, minLocFlag.
 */
package geolocation.posapi.detection;

import org.json.JSONException;

import geolocation.auth.GeoLocationResponseListener;
import geolocation.posapi.JSONGeoLocationBaseRequest;

/**
 * Asks whether the last location of the token is still valid (sent after WaitAndCheck).
 */
public class JSONCheckLocationRequest extends JSONGeoLocationBaseRequest {

    public JSONCheckLocationRequest(String sessionToken, String userToken, GeoLocationResponseListener responseListener,
                                    String tokenId, String minLocFlag) {
        super(sessionToken, userToken, responseListener);
        try {
            request.put("tokenId", tokenId);
            // putOpt skips the key when minLocFlag is null, so the body then has no minLocFlag
            // field.
            request.putOpt("minLocFlag", minLocFlag);
        } catch (JSONException e) {
            // A JSON error is only printed, and the request object still exists.
            e.printStackTrace();
        }
    }

    @Override
    public String getEndpoint() {
        return "Detection/Check";
    }
}
