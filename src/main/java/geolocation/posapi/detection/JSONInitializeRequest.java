package geolocation.posapi.detection;

import geolocation.auth.GeoLocationResponseListener;
import geolocation.posapi.JSONGeoLocationBaseRequest;

/**
 * Starts the geolocation loop for the logged-in user; the reply holds the first command.
 */
public class JSONInitializeRequest extends JSONGeoLocationBaseRequest {

    public JSONInitializeRequest(String sessionToken, String userToken, GeoLocationResponseListener responseListener) {
        super(sessionToken, userToken, responseListener);
    }

    @Override
    public String getEndpoint() {
        return "Detection/Initialize";
    }
}
