/*
 * Builds the shared parts of a token-authenticated POST request: a JSON body held in the protected
 * request object, two token headers, and result forwarding. The client reads the body, method and
 * headers through the JSONPosRequest interface, then reports either a parsed JSON response or a
 * failing status code, which this class hands to the listener given at construction.
 */
package geolocation.posapi;

import android.util.Log;

import geolocation.JSONPosApiClient;
import geolocation.auth.GeoLocationResponseListener;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONGeoLocationBaseRequest implements JSONPosApiClient.JSONPosRequest {

	private static final String tag = "JSONGeoLocationBaseRequest";

	// Header information for the request - tokens.
	private final String HEADER_SESSION_TOKEN = "x-bwin-session-token";
	private final String HEADER_USER_TOKEN = "x-bwin-user-token";

	// User authentication.
	private String sessionToken;
	private String userToken;

	/**
	 * Starts empty and is filled by subclasses, because requestAsJSONString serializes whatever it
	 * holds at call time.
	 */
	protected JSONObject request;

	private final GeoLocationResponseListener responseListener;

	public JSONGeoLocationBaseRequest(String sessionToken, String userToken,
			GeoLocationResponseListener responseListener) {
		Log.d(tag, "JSONGeoLocationBaseRequest");
		this.sessionToken = sessionToken;
		this.userToken = userToken;

		this.responseListener = responseListener;
		// JSonObject to store POST parameters.
		this.request = new JSONObject();
	}

	@Override
	public String requestAsJSONString() {
		return request.toString();
	}

	@Override
	public String httpMethod() {
		return "POST";
	}

	@Override
	public void setCustomHeaders(HttpRequestBase method) {
		// Set tokens for further authentication - Way headers are send to
		// backend server.
		method.addHeader(HEADER_SESSION_TOKEN, sessionToken);
		// addHeader appends rather than replaces, so calling this twice on one method sends each
		// token twice.
		method.addHeader(HEADER_USER_TOKEN, userToken);

	}

	@Override
	public void onRequestSuccess(JSONObject response) throws JSONException {
		Log.d(tag, "onRequestSuccess");
		// A JSONException thrown by the listener propagates unchanged to the caller.
		responseListener.onRequestSuccess(response);
	}

	@Override
	public void onRequestFailed(int statusCode) {
		Log.d(tag, "onRequestFailed");
		responseListener.onRequestFaild(statusCode);
	}

	@Override
	public String getEndpoint() {
		return "";
	}

}
