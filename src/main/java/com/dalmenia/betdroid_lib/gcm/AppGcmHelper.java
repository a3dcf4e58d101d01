/*
 * Fetches a Firebase instance-ID token on a background thread, registers it with the POS backend
 * when a user is logged in, caches it in private shared preferences, and hands a non-null token to
 * every registered tracker. Start and finish are announced as sticky GcmEvents on the application
 * event bus, so a subscriber that attaches later still gets the latest state. The cache helpers
 * all work on the "regId" key of one preferences file, and isRegistered is false both when nothing
 * was ever stored and after the key is cleared.
 */
package com.dalmenia.betdroid_lib.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.annotation.MainThread;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.environments.EnvironmentManager;
import com.dalmenia.betdroid_lib.eventbus.GcmEvent;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.login.Session;
import com.dalmenia.betdroid_lib.pos.PosManager;
import com.dalmenia.betdroid_lib.tracking.BaseTracker;
import com.dalmenia.betdroid_lib.tracking.TrackerHandler;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.firebase.iid.FirebaseInstanceId;

public class AppGcmHelper {
    private static final int BROADCAST_NOTIFICATION_DELAY_MS = 500;
    public static final String REG_ID = "regId";

    /**
     * Only a SUCCESS status counts as available; every other status from the Play services check
     * yields false.
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        int status = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context);
        return status == ConnectionResult.SUCCESS;
    }

    @MainThread
    public static void registerOnGCM(final Context context) {
        // Posted on the main thread before the background work starts, so listeners see
        // "registration started" before any finished event.
        BetdroidApplication.instance().getEventBus().sendEventSticky(new GcmEvent(GcmEvent.EventType.REGISTRATION_STARTED, true));
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... params) {

                EnvironmentManager.getGcmSenderId(context);

                String deviceId = null;
                // Any failure while getting the token is swallowed here and leaves deviceId null,
                // which later reports as an unsuccessful registration.
                try {
                    FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
                    deviceId = firebaseInstanceId.getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The backend call runs on the AsyncTask worker thread and only for a logged-in
                // user; deviceId may still be null at this point.
                if (Authorize.instance().isLoggedIn()) {
                    PosManager.instance().registerForPushNotifications(Session.instance().getPosSession(), deviceId);
                }
                return deviceId;
            }

            @Override
            protected void onPostExecute(String deviceId) {
                // Runs on the main thread after doInBackground; with a null token, putString(null)
                // acts like remove, so isRegistered turns false.
                setRegistrationId(context, deviceId);
                BetdroidApplication.instance().getEventBus()
                        .sendEventSticky(new GcmEvent(GcmEvent.EventType.REGISTRATION_FINISHED, deviceId != null, deviceId));
                if (deviceId != null) {
                    for (BaseTracker tracker : TrackerHandler.getInstance().getTrackers()) {
                        tracker.registerDeviceWithToken(deviceId);
                    }
                }
            }
        };

        task.execute();
    }

    //////////////////////////////////////
    // Cache
    //////////////////////////////////////

    @MainThread
    public static void clearRegistrationId(final Context context) {
        getGCMPreferences(context).edit().remove(REG_ID).apply();
    }

    @MainThread
    public static void setRegistrationId(final Context context, final String regId) {
        getGCMPreferences(context).edit().putString(REG_ID, regId).apply();
    }

    @MainThread
    public static String getRegistrationId(final Context context) {
        // Returns "" rather than null when no token is stored.
        return getGCMPreferences(context).getString(REG_ID, "");
    }

    @MainThread
    public static boolean isRegistered(final Context context) {
        String regId = getRegistrationId(context);
        return (regId != null && !regId.isEmpty());
    }

    /**
     * All cache helpers share this single private preferences file.
     */
    private static SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences("app_gcm_prefs", Context.MODE_PRIVATE);
    }
}
