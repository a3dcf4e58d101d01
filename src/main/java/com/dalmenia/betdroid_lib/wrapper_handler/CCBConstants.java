/*
 * Names the calls exchanged with the portal page and builds or reads their JSON envelope, an
 * object with "eventName" and an optional "parameters" object. Handlers use is() to pick their own
 * call from each incoming message and parameters() to read its values without null checks.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import android.os.Build;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The CCBs (calls between the portal page and the app): {"eventName": name, "parameters": {...}}.
 */
public class CCBConstants {

    public static final String LOGIN = "LOGIN";
    public static final String LOGOUT = "LOGOUT";
    public static final String FAST_LOGIN = "FAST_LOGIN";
    public static final String LOGIN_FAILED = "LOGIN_FAILED";
    public static final String PASSWORD_UPDATED = "PASSWORD_UPDATED";
    public static final String REGISTRATION_COMPLETED = "REGISTRATION_COMPLETED";
    public static final String LANGUAGE_SWITCH = "LANGUAGE_SWITCH";
    public static final String FORCE_HEADER = "FORCE_HEADER";
    public static final String SENSITIVE_PAGE = "SENSITIVE_PAGE";
    public static final String SHARE = "SHARE";
    public static final String TRACKING = "TRACKING";
    public static final String UPLOAD_DOC = "UPLOAD_DOC";
    public static final String VALIDATE_CCB = "VALIDATE_CCB";
    public static final String WMID = "WMID";
    public static final String APP_SETTINGS = "APP_SETTINGS";
    public static final String NJ_ACCOUNTS = "NJ_ACCOUNTS";

    /** The CCBs the app knows, either way. */
    static final String[] KNOWN = {LOGIN, LOGOUT, FAST_LOGIN, LOGIN_FAILED, PASSWORD_UPDATED, REGISTRATION_COMPLETED,
            LANGUAGE_SWITCH, FORCE_HEADER, SENSITIVE_PAGE, SHARE, TRACKING, UPLOAD_DOC, VALIDATE_CCB, WMID, APP_SETTINGS,
            NJ_ACCOUNTS, "IS_LOGGED_IN", "APP_INITIALIZED", "APP_FOREGRND", "TRACK_DEVICE_IDFA", "BetSharedSuccessfully",
            "SHOW_RATETHEAPP", "Login_Screen_Active", "NAVIGATE_TO", "fingerprint"};

    /**
     * Builds the outgoing envelope; for example LOGOUT with a null map gives
     * {"eventName":"LOGOUT"}.
     */
    public static String getFormattedCCBJson(String eventName, Map<String, Object> parameters) {
        try {
            JSONObject json = new JSONObject().put("eventName", eventName);
            // Without a map the "parameters" key is left out, not sent as an empty object.
            if (parameters != null) json.put("parameters", new JSONObject(parameters));
            return json.toString();
        } catch (JSONException e) {
            // org.json rejects values such as NaN or infinite numbers; the checked error becomes
            // an unchecked one, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
    }

    /** The device's description for the page: the CCB eventName with model, OS and the web view's agent. */
    public static String deviceFingerPrintInfo(String eventName, WebView webView, String extra) {
        try {
            JSONObject parameters = new JSONObject()
                    .put("model", Build.MODEL)
                    .put("os", "Android " + Build.VERSION.RELEASE)
                    .put("userAgent", webView.getSettings().getUserAgentString())
                    .put("extra", extra);
            // org.json drops a key whose value is null, so a null extra leaves "extra" out of the
            // parameters.
            return new JSONObject().put("eventName", eventName).put("parameters", parameters).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * optString gives "" for a missing eventName, so such a message matches no named call; case is
     * ignored, so "fast_login" matches FAST_LOGIN.
     */
    static boolean is(JSONObject message, String eventName) {
        return eventName.equalsIgnoreCase(message.optString("eventName"));
    }

    /**
     * Returns an empty object when "parameters" is missing or not an object, so callers' opt reads
     * fall back to their defaults.
     */
    static JSONObject parameters(JSONObject message) {
        JSONObject parameters = message.optJSONObject("parameters");
        return parameters != null ? parameters : new JSONObject();
    }
}
