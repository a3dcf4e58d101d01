/*
 * Runs a server-driven geolocation loop: it sends POS API requests, reads a command from each
 * reply, and acts on it. initializeGeoLocation starts the loop with an initialize request, and
 * replies arrive in onRequestSuccess. WaitAndCheck posts a delayed check request, and Kill sets
 * the stopped flag that turns every later send into a no-op. FetchLocation starts a GeoComply
 * location request, whose result returns through onGeolocationAvailable or onGeolocationFailed and
 * is forwarded as an update or error request. A failed request is resent after 30 s from
 * lastRequest. tokenId, the session and user tokens, and the stopped flag are shared across these
 * callbacks.
 */
package geolocation.com;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.geocomply.client.ClientDeviceConfigListenerNotFoundException;
import com.geocomply.client.DependenciesNotFoundException;
import com.geocomply.client.GeoComplyClient;
import com.geocomply.client.GeoComplyClientDeviceConfigListener;
import com.geocomply.client.GeoComplyClientException;
import com.geocomply.client.GeoComplyClientListener;
import com.geocomply.client.GeolocationInProgressException;
import com.geocomply.client.IGeoComplyClient;
import com.geocomply.client.InvalidLicenseFormatException;
import com.geocomply.client.IsUpdatingLocationException;
import com.geocomply.client.NetworkConnectionException;
import com.geocomply.client.PermissionNotGrantedException;

import geolocation.JSONPosApiClient;
import geolocation.auth.GeoLocationResponseListener;
import geolocation.posapi.JSONPosApiGeoLocationClient;
import geolocation.posapi.detection.JSONCheckLocationRequest;
import geolocation.posapi.detection.JSONInitializeRequest;
import geolocation.posapi.detection.JSONNotifyErrorRequest;
import geolocation.posapi.detection.JSONUpdateLocationRequest;
import geolocation.posapi.restrictions.JSONRealMoneyGamePlayRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoLocationManager implements GeoComplyClientListener, GeoLocationResponseListener, GeoComplyClientDeviceConfigListener {
    private static final String tag = GeoLocationManager.class.getSimpleName();

    private JSONPosApiGeoLocationClient geoLocationPosApiClient;
    private Context context;
    private GeoComplyClient geoComplyClient;
    /**
     * Set by stopGeoLocation and cleared only by initializeGeoLocation; while set,
     * executePosApiRequest and triggerGeolocation return at once.
     */
    private boolean geoComplieClientIsStopped;
    /**
     * Latest tokenId from a WaitAndCheck or FetchLocation reply; it is sent with the next check,
     * update or error request.
     */
    private String tokenId;
    private String sessionToken;
    private String userToken;
    /**
     * Kept from the last WaitAndCheck reply that had it; a later reply without the key leaves the
     * old value in place.
     */
    private String minLocFlag;
    /**
     * Chooses the geolocation reason: the first FetchLocation after initializeGeoLocation uses
     * "Login", and later ones use the gl_reason string resource.
     */
    private boolean loginPerformed;
    /**
     * The most recent request actually handed to the POS client; onRequestFaild resends it.
     */
    private JSONPosApiClient.JSONPosRequest lastRequest;
    /**
     * Created in the constructor, so it is bound to the looper of the constructing thread. It runs
     * scheduled checks and retries, and stopGeoLocation clears its whole queue.
     */
    private Handler geoLocationHandler;
    /**
     * Used only for the log text in onRequestFaild; codes without an entry print "null".
     */
    private static Map<Integer, String> geoLocationFailureReasonMap = new HashMap<>();
    /**
     * Maps the reply's "command" string to the enum. Matching is exact and case-sensitive, and any
     * other name is ignored.
     */
    private static Map<String, GeoLocationCommands> geoLocationCommandsMap = new HashMap<>();

    /**
     * Retry delay in milliseconds, 30 s, after a failed POS request.
     */
    private static int TIME_TO_NEXT_REQUEST = 30000;

    static {
        geoLocationFailureReasonMap.put(500, "General backend error");
        geoLocationFailureReasonMap.put(403, "Gameplay with RealMoney not allowed");

        geoLocationCommandsMap.put("WaitAndCheck", GeoLocationCommands.WAIT_AND_CHECK);
        geoLocationCommandsMap.put("FetchLocation", GeoLocationCommands.FETCH_LOCATION);
        geoLocationCommandsMap.put("Kill", GeoLocationCommands.KILL);
    }

    /**
     * Returns null if the constructor could not create the client.
     */
    public GeoComplyClient getGeoComplyClient(){
        return geoComplyClient;
    }

    /**
     * If client creation fails for missing dependencies or a missing permission, the manager is
     * still built with a null client. POS requests still run, but triggerGeolocation then returns
     * without requesting a location.
     */
    public GeoLocationManager(Context context) {
        this.context = context;
        this.geoLocationPosApiClient = new JSONPosApiGeoLocationClient(AppConfig.instance());
        this.geoLocationHandler = new Handler();
        try {
            this.geoComplyClient = new GeoComplyClient(context);
            // This manager receives both location results and device config events.
            this.geoComplyClient.setEventListener(this);
            this.geoComplyClient.setDeviceConfigEventListener(this);
        } catch (DependenciesNotFoundException e) {
            e.printStackTrace();
            Log.d(tag, "GeoComplyClient was not created. Exception: " + e.getMessage());
        } catch (PermissionNotGrantedException e) {
            e.printStackTrace();
            Log.d(tag, "GeoComplyClient was not created. Exception: " + e.getMessage());
        }

    }

    /**
     * Clears the stopped and login flags, so a manager stopped by Kill or stopGeoLocation can be
     * started again.
     */
    public void initializeGeoLocation(String sessionToken, String userToken){
        geoComplieClientIsStopped = false;
        loginPerformed = false;
        // The initialize request takes the tokens from the arguments; the fields stored next serve
        // only later requests made from callbacks.
        initializePosApiRequest(sessionToken, userToken, this);
        this.sessionToken = sessionToken;
        this.userToken = userToken;
    }

    /**
     * Every POS send goes through this gate. While stopped, the request is dropped and lastRequest
     * keeps its previous value.
     */
    private void executePosApiRequest(JSONPosApiClient.JSONPosRequest request){
        if(geoComplieClientIsStopped){
            Log.d(tag, "GeoComplyClient was stopped");
            return;
        }
        geoLocationPosApiClient.execute(request);
        lastRequest = request;
    }

    /**
     * Configures the client's user, reason, license and custom fields, then asks for a location.
     * The answer comes back asynchronously through onGeolocationAvailable or onGeolocationFailed.
     */
    private void triggerGeolocation(Context context, String license, String userId, String reason, String sessionKey, String timeOfOccurrence, String mobileNumber) throws GeoComplyClientException {
        Log.d(tag, "Trigger Geolocation. UserId: " + userId + " Reason: " + reason + " TimeOfOccuerence: " + timeOfOccurrence +" License: "+ license+" MobileNumber: "+mobileNumber);
        if(geoComplieClientIsStopped){
            Log.d(tag, "GeoComplyClient was stopped");
            return;
        }
        if(geoComplyClient == null) {
            Log.d(tag, "GeoComplyClient doesn't exist");
            return;
        }
        geoComplyClient.setUserId(userId);
        geoComplyClient.setGeolocationReason(reason);
        geoComplyClient.setLicense(license);
        geoComplyClient.getCustomFields().put("session_key", sessionKey);
        // timeOfOccurrence must contain "(millis)". Otherwise dateStringFromJsonDate throws here,
        // outside the try below, and the exception propagates to the caller's catch.
        String time = dateStringFromJsonDate(timeOfOccurrence);
        geoComplyClient.getCustomFields().put("time_of_occurrence", time);
        geoComplyClient.getCustomFields().put("userPhoneNumber", mobileNumber);
        // Each exception from requestGeolocation is only printed, so no error request reaches the
        // POS API from this path.
        try
        {
            Log.i("geocomply_number","main_call");
            geoComplyClient.requestGeolocation();
        } catch (DependenciesNotFoundException e) {
            e.printStackTrace();
        } catch (NetworkConnectionException e) {
            e.printStackTrace();
        } catch (InvalidLicenseFormatException e) {
            e.printStackTrace();
        } catch (ClientDeviceConfigListenerNotFoundException e) {
            e.printStackTrace();
        } catch (PermissionNotGrantedException e) {
            e.printStackTrace();
        } catch (IsUpdatingLocationException e) {
            e.printStackTrace();
        } catch (GeolocationInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the stop flag, drops every pending check and retry posted on the handler, and forgets
     * lastRequest. Replies to requests already in flight still arrive, but the flag turns their
     * follow-up sends and location requests into no-ops.
     */
    public void stopGeoLocation(){
        Log.d(tag, "GeoLocationClient was stoped");
        geoComplieClientIsStopped = true;
        geoLocationHandler.removeCallbacksAndMessages(null);
        lastRequest = null;
    }

    /**
     * Takes the text between the first "(" and the first ")" as epoch milliseconds and formats it
     * with a numeric zone offset in the device's default time zone. For example, "/Date(0)/" gives
     * 1970-01-01T00:00:00+0000 when the default zone is UTC. A value with an offset inside the
     * parentheses, such as "(0+0100)", fails in parseLong.
     */
    private String dateStringFromJsonDate(String jsonDate) {
        // keep only the milliseconds between the parentheses
        String milliseconds = jsonDate.substring(jsonDate.indexOf("(") + 1, jsonDate.indexOf(")"));
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",  Locale.US);
        String dateFormatted = formatter.format(new Date(Long.parseLong(milliseconds)));
        return dateFormatted;
    }
    /**
     * POS api request methods
     */
    private void initializePosApiRequest(String sessionToken, String userToken, GeoLocationResponseListener geoLocationResponseListener) {
        // First request of the loop; its reply carries the first command.
        Log.d(tag, "Initialize Location");
        JSONPosApiClient.JSONPosRequest request = new JSONInitializeRequest(sessionToken, userToken, geoLocationResponseListener);
        executePosApiRequest(request);
    }

    private void updatePosApiRequest(String sessionToken, String userToken, GeoLocationResponseListener geoLocationResponseListener, String encryptedGeoComplyResponse, String tokenId) {
        // Forwards the encrypted location result with the tokenId taken from the FetchLocation
        // reply.
        Log.d(tag, "Update Location:\n tokenId: "+ tokenId +"encryptedGeoComplyResponse: " + encryptedGeoComplyResponse);
        JSONPosApiClient.JSONPosRequest request = new JSONUpdateLocationRequest(sessionToken, userToken, geoLocationResponseListener, encryptedGeoComplyResponse, tokenId);
        executePosApiRequest(request);
    }

    private void checkPosApiRequest(String sessionToken, String userToken, GeoLocationResponseListener geoLocationResponseListener, String tokenId) {
        Log.d(tag, "Check Location:\n tokenId: " + tokenId);
        // Passes the current minLocFlag field, which is still null if no WaitAndCheck reply has
        // carried one.
        JSONPosApiClient.JSONPosRequest request = new JSONCheckLocationRequest(sessionToken, userToken, geoLocationResponseListener, tokenId, minLocFlag);
        executePosApiRequest(request);
    }

    private void notifyErrorPosApiRequest(String sessionToken, String userToken, int errorCode, String errorMessage, String tokenId, GeoLocationResponseListener geoLocationResponseListener) {
        // Reports a location failure with the library's error code and text under the current
        // tokenId.
        Log.d(tag, "Notify Error Location:\n errorCode: " + errorCode + " errorMessage: "+ errorMessage+"tokenId: " + tokenId);
        JSONPosApiClient.JSONPosRequest request = new JSONNotifyErrorRequest(sessionToken, userToken, errorCode, errorMessage, tokenId, geoLocationResponseListener);
        executePosApiRequest(request);
    }

    private void realMoneyGamePlayPosApiRequest(String sessionToken, String userToken, GeoLocationResponseListener geoLocationResponseListener) {
        Log.d(tag, "realMoneyGamePlayLocation");
        JSONPosApiClient.JSONPosRequest request = new JSONRealMoneyGamePlayRequest(sessionToken, userToken, geoLocationResponseListener);
        executePosApiRequest(request);
    }

    /**
     * GeoComply client Listeners
     */

    @Override
    public void onGeolocationAvailable(String geoComplyResponse) {
        // A location success becomes an update request, whose reply returns through
        // onRequestSuccess and continues the loop.
        Log.d(tag, "GeoLocation available. GeoComply data success");
        updatePosApiRequest(sessionToken, userToken, this, geoComplyResponse, tokenId);
    }

    @Override
    public void onGeolocationFailed(com.geocomply.client.Error error, String geoComplyErrorResponse) {
        Log.d(tag, "GeoLocation is not avaialeble. GeoComply data failed. Error message: " + geoComplyErrorResponse + " ErrorCode: " + Integer.toString(error.getCode()));
        notifyErrorPosApiRequest(sessionToken, userToken, error.getCode(), geoComplyErrorResponse, tokenId, this);
    }

    /**
     * POS api request responses
     */

    @Override
    public void onRequestSuccess(JSONObject body) throws JSONException {
        // If "command" is missing, getString throws JSONException out of this method, and no
        // command runs.
        String commandName = body.getString("command");
        // attributes stays null when the key is absent or holds JSON null.
        JSONObject attributes = null;
        if(body.has("Attributes") && !body.isNull("Attributes"))
            attributes = body.getJSONObject("Attributes");
        Log.d(tag, "onRequestSuccess: command name " + commandName);
        Log.d(tag, "GeoLocationRequestSuccess,response: " +body.toString());
        GeoLocationCommands command = geoLocationCommandsMap.get(commandName);
        if(command == null){
            Log.w(tag, "Wrong command type in POS API GeoLocation response");
            return;
        }
        switch(command){
            // Stores the new tokenId, then schedules a check timeForNextCall ms later. For
            // example, 5000 gives a check 5 s later on geoLocationHandler's thread.
            case WAIT_AND_CHECK:
                tokenId = attributes.getString("tokenId");
                if(attributes.has("minLocFlag"))
                    minLocFlag = attributes.getString("minLocFlag");
                long timeForNextCall = attributes.getLong("timeForNextCall");
                geoLocationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // tokenId is read when the check runs, so any newer tokenId stored in
                        // between is the one sent.
                        checkPosApiRequest(sessionToken, userToken, GeoLocationManager.this, tokenId);
                    }
                }, timeForNextCall);
                break;
            case FETCH_LOCATION:
                // Reading the attributes and starting the location request are posted to the main
                // looper. attributes is copied to a final local so the anonymous class can use it.
                final JSONObject finalAtributes = attributes;
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            tokenId = finalAtributes.getString("tokenId");
                            String timeOfOccurenceTimestamp = finalAtributes.getString("timeOnServer");
                            String sessionKey = finalAtributes.getString("otp");
                            String license = finalAtributes.getString("licenseCode");
                            String userId = finalAtributes.getString("userId");
                            String geolocationReason = "";
                            // The flag is set before the request is made, so even if this attempt
                            // fails, the next FetchLocation uses the resource reason.
                            if(!loginPerformed){
                                loginPerformed = true;
                                geolocationReason = "Login";
                            }else{
                                geolocationReason = context.getResources().getString(R.string.gl_reason);
                            }
                            String mobileNumber;
                            // mobileNumber is optional; when the key is absent, an empty string is
                            // sent.
                            if (finalAtributes.has("mobileNumber")){
                                mobileNumber = finalAtributes.getString("mobileNumber");
                            }else
                                mobileNumber = "";

                            triggerGeolocation(context, license, userId, geolocationReason, sessionKey, timeOfOccurenceTimestamp, mobileNumber);
                        } catch (GeoComplyClientException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;
            case KILL:
                // Kill stops the loop until initializeGeoLocation is called again.
                stopGeoLocation();
                break;
            default:
                Log.w(tag, "Wrong command type in POS API GeoLocation response");
                break;
        }
    }

    /**
     * Every failure, whatever its code, schedules a resend of lastRequest after 30 s; for example,
     * 500 logs "General backend error" and then waits. stopGeoLocation cancels a pending resend,
     * and if the manager is stopped by the time it runs, executePosApiRequest drops it.
     */
    @Override
    public void onRequestFaild(int statusCode) {
        Log.d(tag, "statusCode: " + statusCode + "message: " + geoLocationFailureReasonMap.get(statusCode));
        geoLocationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                executePosApiRequest(lastRequest);
            }
        }, TIME_TO_NEXT_REQUEST);
    }

    @Override
    public boolean onLocationServicesDisabled(Set<IGeoComplyClient.LocationServiceType> locationServiceTypes) {
        // Returns false for every set of disabled location service types.
        return false;
    }

    /**
     * Commands a POS reply can carry; they are reached only through geoLocationCommandsMap.
     */
    private enum GeoLocationCommands{
        WAIT_AND_CHECK,
        FETCH_LOCATION,
        KILL;
    }
}
