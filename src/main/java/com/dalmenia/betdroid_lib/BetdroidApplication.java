package com.dalmenia.betdroid_lib;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.dalmenia.betdroid_lib.eventbus.ApplicationEventBus;
import com.dalmenia.betdroid_lib.gcm.AppGcmHelper;

import geolocation.com.GeoLocationManager;

/**
 * The application. MINIMAL (geo branch): only the members that the geolocation, push and crash
 * code calls; the full class comes with the program start. The start lines that belong to the
 * full class are written out in onCreate and onLoggedIn below.
 */
public class BetdroidApplication extends Application {
    private static BetdroidApplication instance;

    private final ApplicationEventBus eventBus = new ApplicationEventBus();
    private Handler handler;
    private GeoLocationManager geoLocationManager;
    private boolean fromLogin;

    public static BetdroidApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        // To carry over once Prefs is in the build:
        // AppUncaughtExceptionHelper.initUncaughtExceptionHandler(this);
        // if (getBrandConfig().isGeoComplyRequired()) {
        //     registerReceiver(new IpChangeReciever(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // }
    }

    // To carry over to the login success (HomeActivityWrapper's InterceptorLoginHandler listener):
    // BetdroidApplication.instance().setFromLogin(true);
    // if (getBrandConfig().isGeoComplyRequired()) {
    //     PosTokens tokens = Session.instance().getPosSession().getPosTokens();
    //     getGeoLocationManager().initializeGeoLocation(tokens.getSessionToken(), tokens.getUserToken());
    // }
    // registerOnGCM(false);
    // and to the logout: getGeoLocationManager().stopGeoLocation();

    public ApplicationEventBus getEventBus() {
        return eventBus;
    }

    public Handler getHandler() {
        return handler;
    }

    /** Made on first use, on the main thread: its delayed checks run there. */
    public synchronized GeoLocationManager getGeoLocationManager() {
        if (geoLocationManager == null) {
            geoLocationManager = new GeoLocationManager(this);
        }
        return geoLocationManager;
    }

    public boolean isFromLogin() {
        return fromLogin;
    }

    public void setFromLogin(boolean fromLogin) {
        this.fromLogin = fromLogin;
    }

    public boolean isDeviceSupportGcm() {
        return AppGcmHelper.isGooglePlayServicesAvailable(this);
    }

    public boolean isRegisteredOnGCM() {
        return AppGcmHelper.isRegistered(this);
    }

    /** Registers for push when the device supports it and no registration id is kept, or always when forced. */
    public void registerOnGCM(boolean force) {
        if (isDeviceSupportGcm() && (force || !isRegisteredOnGCM())) {
            AppGcmHelper.registerOnGCM(this);
        }
    }
}
