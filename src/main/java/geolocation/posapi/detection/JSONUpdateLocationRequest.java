/*
 * Builds the Detection/Update body from the base request plus the token id and the encrypted
 * GeoComply response, which is passed through as the string given.
 */
package geolocation.posapi.detection;

import org.json.JSONException;

import geolocation.auth.GeoLocationResponseListener;
import geolocation.posapi.JSONGeoLocationBaseRequest;

/**
 * Hands the location that GeoComply produced (sent after FetchLocation) to the POS API.
 */
public class JSONUpdateLocationRequest extends JSONGeoLocationBaseRequest {

    public JSONUpdateLocationRequest(String sessionToken, String userToken, GeoLocationResponseListener responseListener,
                                     String encryptedGeoComplyResponse, String tokenId) {
        super(sessionToken, userToken, responseListener);
        try {
            request.put("tokenId", tokenId);
            // The response is stored as given; this class neither decrypts nor checks it.
            request.put("geoComplyResponse", encryptedGeoComplyResponse);
        } catch (JSONException e) {
            // A JSON error is only printed, and the object is still built.
            e.printStackTrace();
        }
    }

    @Override
    public String getEndpoint() {
        return "Detection/Update";
    }
}
