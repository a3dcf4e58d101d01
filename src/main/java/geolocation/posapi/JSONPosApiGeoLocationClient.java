package geolocation.posapi;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;

import geolocation.JSONPosApiClient;

/**
 * Sends the geolocation requests to the POS API's geolocation service:
 * posApiURL + "/V3/GeoLocation.svc/" + the request's endpoint.
 */
public class JSONPosApiGeoLocationClient extends JSONPosApiClient {
    public static final String CONTROLLER = "GeoLocation.svc";

    public JSONPosApiGeoLocationClient(AppConfig appConfig) {
        super(appConfig);
    }

    public void execute(JSONPosRequest request) {
        execute(CONTROLLER, request);
    }
}
