/*
 * Static helpers for an Android app: runtime permission checks that request whatever is missing,
 * locking and unlocking screen orientation, converting a Bundle to JSON, number formatting, an SSL
 * error dialog and an auto-login timeout check. The URL helpers fill placeholders or query
 * parameters with values read from shared singletons (Session, AppConfig, Prefs,
 * BetdroidApplication), so their output depends on the current session, language and stored
 * campaign data rather than on arguments alone. Permission methods only start a request; the
 * user's answer arrives later through the activity's permission result callback.
 */
package com.dalmenia.betdroid_lib.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.login.PosSession;
import com.dalmenia.betdroid_lib.login.Session;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
	/**
	 * Each permission that is not granted is collected, and all of them are requested in one
	 * system dialog. Returns true only when every checked permission is already granted; otherwise
	 * it returns false before the user answers.
	 */
	public static boolean checkAndRequestPermissions(Activity activity) {
		int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
		int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
		int recordAudioPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
		int modifyAudioPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.MODIFY_AUDIO_SETTINGS);
		int wifiStatePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);

		List<String> listPermissionsNeeded = new ArrayList<>();
		if (readPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (writePermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.CAMERA);
		}

		if (recordAudioPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
		}

		if (modifyAudioPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
		}

		// Location permissions are checked and requested only when the brand config's
		// isGeoComplyRequired flag is set; otherwise they do not affect the result.
		if(BetdroidApplication.instance().getBrandConfig().isGeoComplyRequired()) {
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
		}
		
		if(wifiStatePermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.CHANGE_WIFI_STATE);
		}

		if (!listPermissionsNeeded.isEmpty()) {
			// Request code 3 is also used by checkAndRequestStoragePermissions, so a result
			// handler cannot tell those two requests apart by code alone.
			ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 3);
			return false;
		}
		return true;
	}

	/**
	 * Returns true as soon as both storage permissions are granted, even if the camera is denied;
	 * the camera is only requested alongside a missing storage permission.
	 */
	public static boolean checkAndRequestStoragePermissions(Activity activity) {
		int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
		int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

		List<String> listPermissionsNeeded = new ArrayList<>();
		if (readPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (writePermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		// Camera is appended only here, so a request never consists of the camera permission
		// alone.
		if (!listPermissionsNeeded.isEmpty()) {
			if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.CAMERA);
			}
			ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 3);
			return false;
		}
		return true;
	}

	/**
	 * Mirror of the storage check: storage permissions are only requested together with a missing
	 * camera permission, and request code 4 lets the result handler tell this request apart.
	 */
	public static boolean checkAndRequestCameraPermissions(Activity activity) {
		int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
		int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
		int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		List<String> listPermissionsNeeded = new ArrayList<>();
		if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.CAMERA);
		}
		if (!listPermissionsNeeded.isEmpty()) {
			if (readPermission != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			if (writePermission != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}

			ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 4);
			return false;
		}
		return true;
	}

	/**
	 * Lock orientation on current device orientation
	 */
	public static void lockOrientation(Activity activity) {
		// Combines the display rotation with the configuration orientation to pick a fixed
		// orientation. For example, rotation 180 in portrait gives reverse portrait, rotation 270
		// in portrait gives plain portrait, and rotation 90 in landscape gives landscape. An
		// undefined orientation leaves the requested orientation unchanged.
		int orientation = activity.getResources().getConfiguration().orientation;
		int rotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

		switch (rotation) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_90:
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				break;

			case Surface.ROTATION_180:
			case Surface.ROTATION_270:
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					activity.setRequestedOrientation(rotation == Surface.ROTATION_180
							? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// Both 180 and 270 in landscape map to reverse landscape.
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
				break;
		}
	}

	/**
	 * Unlock orientation - follow the user's orientation preference
	 */
	public static void unlockOrientation(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	}

	/**
	 * Converts {@link Bundle} to JSON {@link String}
	 */
	public static String convertBundleToJson(Bundle bundle) {
		JSONObject jsonObject = new JSONObject();
		// Each value is put as-is; a key whose value JSONObject rejects is logged and skipped, and
		// the remaining keys are still converted.
		for (String key : bundle.keySet()) {
			try {
				jsonObject.put(key, bundle.get(key));
			} catch (JSONException e) {
				Logger.e(Logger.Type.Exception, Log.getStackTraceString(e));
			}
		}

		return jsonObject.toString();
	}

	/**
	 * Formats number to required output string.
	 *
	 * @param value - number to format
	 * @return -string - formatted number
	 */
	public static synchronized String formatTime(double value) {
		// A new DecimalFormat is built per call using the default locale's symbols. The pattern
		// keeps at least one integer digit and exactly five fraction digits, e.g. 3.14159265 gives
		// "3.14159" and 0.5 gives "0.50000".
		DecimalFormat decimalFormat = new DecimalFormat("####0.00000");
		return decimalFormat.format(value);
	}

	/**
	 * Appends session key and language to the url.
	 *
	 * @param url base url
	 * @return url with session key
	 */
	public static String constructURL(String url){
		// sessionKey is always appended as a query parameter first. If the result contains {LANG},
		// every occurrence is replaced by the current language; otherwise a lang parameter is
		// appended, e.g. "/p" becomes "/p?sessionKey=T&lang=en".
		Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("sessionKey", Session.instance().getSsoTokenString());
		if(builder.toString().contains("{LANG}")) {
			return builder.build().toString().replace("{LANG}", LocaleHelper.getCurrentLanguage());
		} else {
			return builder.appendQueryParameter("lang", LocaleHelper.getCurrentLanguage()).build().toString();
		}
	}


	/**
	 * attr selects the attribution payload instead of the campaign payload stored in Prefs.
	 * Returns null when the configured template is null or empty, when the chosen payload is null,
	 * or when reading a field throws JSONException.
	 */
	public static String constructTrackingURL(boolean attr) {
		String finalURL = AppConfig.instance().getPortalConfig().getmTrackingPlaceholders();
		JSONObject campaignPayLoad = null;
		if (!attr)
			campaignPayLoad = Prefs.getCampaignPayloadJson();
		else
			campaignPayLoad = Prefs.getAttrCampaignPayloadJson();
		Log.i("appsflyer_url", "Appsflyer Dyancon Configured Url" + finalURL);
		if (finalURL == null || finalURL.isEmpty() || campaignPayLoad == null) {
			return null;
		}
		try {
			if (finalURL.contains("{wmid}"))
				finalURL = finalURL.replace("{wmid}", campaignPayLoad.has("WMID") ? campaignPayLoad.get("WMID").toString().replaceAll("^\"|\"$", "") : "");
			if (finalURL.contains("{btag}"))
				finalURL = finalURL.replace("{btag}", campaignPayLoad.has("BTAG") ? campaignPayLoad.get("BTAG").toString().replaceAll("^\"|\"$", "") : "");
			if (finalURL.contains("{tdpeh}"))
				finalURL = finalURL.replace("{tdpeh}", campaignPayLoad.has("TDPEH") ? campaignPayLoad.get("TDPEH").toString().replaceAll("^\"|\"$", "") : "");
			if (finalURL.contains("{campaign}"))
				finalURL = finalURL.replace("{campaign}", campaignPayLoad.has("CAMPAIGNNAME") ? campaignPayLoad.get("CAMPAIGNNAME").toString().replaceAll("^\"|\"$", "") : "");
			Log.e("appsflyer_url", "Appsflyer Dyancon-finalUrl" + finalURL);
		}catch(JSONException e){
			Log.e("appsflyer_url", "Appsflyer Dyancon-finalUrl--null");
			return null;
		}
		return finalURL;
	}



	/**
	 * Replaces each known placeholder in url, which must not be null. Token values come from the
	 * POS session; without one, {SSO}, {USERTOKEN} and {SESSIONTOKEN} become empty strings and
	 * {WORKFLOWTYPE} becomes -1, while {LANG} is always filled.
	 */
	public static String fixUrl(String url)
	{
		PosSession posSession = Session.instance().getPosSession();
		String ssoTokenWMPT = null;
		String sessionToken = null;
		String userToken = null;
		// Stays -1 unless a POS session exists, and that value is what {WORKFLOWTYPE} receives in
		// that case.
		int workflowType = -1;
		if (posSession != null)
		{
			ssoTokenWMPT = posSession.getSsoTokenString();
			// Assumes getPosTokens() is non-null whenever a POS session exists.
			sessionToken = posSession.getPosTokens().getSessionToken();
			userToken = posSession.getPosTokens().getUserToken();
			workflowType = BetdroidApplication.instance().getWorkFlowType();
		}

		if (url.contains("{SSO}")) {
			url = url.replace("{SSO}", TextUtils.isEmpty(ssoTokenWMPT) ? "" : ssoTokenWMPT);
		}
		if (url.contains("{LANG}")) {
			url = url.replace("{LANG}", LocaleHelper.getCurrentLanguage());
		}
		if (url.contains("{WORKFLOWTYPE}")) {
			url = url.replace("{WORKFLOWTYPE}", String.valueOf(workflowType));
		}
		if (url.contains("{USERTOKEN}")) {
			url = url.replace("{USERTOKEN}", TextUtils.isEmpty(userToken) ? "" : userToken);
		}
		if (url.contains("{SESSIONTOKEN}")) {
			url = url.replace("{SESSIONTOKEN}", TextUtils.isEmpty(sessionToken) ? "" : sessionToken);
		}
		return url;

	}

	public static void showSslErrorDialog(WebView webView, SslError sslError) {
		String errorMessage = webView.getContext().getString(R.string.ssl_error_dialog_message);
		String hostName = getSslErrorHostName(sslError);
		// When the URL cannot be parsed for a host, the full error URL is shown instead.
		hostName = hostName != null ? hostName : sslError.getUrl();
		// The localized message carries the literal marker -*host_name*- where the host is
		// inserted.
		errorMessage = errorMessage.replace("-*host_name*-", hostName);
		UiHelper.showInfoDialogWithOkButton(webView.getContext(), errorMessage);
	}

	/**
	 * Returns the host part of the failing URL, or null when java.net.URL rejects it as malformed.
	 */
	static String getSslErrorHostName(SslError sslError) {
		try {
			URL u = new URL(sslError.getUrl());
			return u.getHost();
		} catch (MalformedURLException ex) {
			return null;
		}
	}


	/**
	 * The stored last login time is read as milliseconds since the epoch, and an empty value means
	 * no login was recorded, so no timeout is reported. The configured timeout is in seconds and
	 * multiplied by 1000, e.g. 3600 becomes 3,600,000 ms, so a login two hours old counts as timed
	 * out.
	 */
	public static boolean isAutoLoginSessionTimeOut(Context context) {
		if(Prefs.getLastLoginDateTime(context).equalsIgnoreCase("")) {
			return false;
		}
		// A stored value that is not a valid long makes Long.parseLong throw
		// NumberFormatException.
		return ((System.currentTimeMillis() - Long.parseLong(Prefs.getLastLoginDateTime(context))) > (AppConfig.instance().getFeaturesConfig().getAutoClearCredentialsTimeout() * 1000));
	}

}
