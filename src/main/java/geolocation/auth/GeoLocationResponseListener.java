package geolocation.auth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the outcome of a POS API geolocation request: the reply body (null when it is empty) or
 * the failure code (an HTTP status, or 0 to 4 from JSONPosApiClient).
 */
public interface GeoLocationResponseListener {
    void onRequestSuccess(JSONObject body) throws JSONException;

    void onRequestFaild(int statusCode);
}
