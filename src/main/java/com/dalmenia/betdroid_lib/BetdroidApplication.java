package com.dalmenia.betdroid_lib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dalmenia.betdroid_lib.brandconfig.BrandConfig;
import com.dalmenia.betdroid_lib.environments.EnvironmentManager;
import com.dalmenia.betdroid_lib.eventbus.EventBus;
import com.dalmenia.betdroid_lib.freebet.FreebetStorage;
import com.dalmenia.betdroid_lib.pos.Userdata;
import com.dalmenia.betdroid_lib.util.LocaleHelper;
import com.dalmenia.betdroid_lib.util.NetworkManager;
import com.ivy.bwinwebviewengine.util.AppTimeStats;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app: its services, set up in the order the rest needs them.
 */
public class BetdroidApplication extends Application implements NetworkManager.ConnectionListener {

    private static BetdroidApplication instance;

    private Handler handler;
    private NetworkManager networkManager;
    private BrandConfig brandConfig;
    private EventBus eventBus;
    private final FreebetStorage freebetStorage = new FreebetStorage();
    private volatile String countryID;
    private volatile boolean networkChanged;
    private volatile boolean webEngineInitialized;
    private volatile boolean appInitialized;
    private volatile boolean deviceIdSentToWeb;
    private int startedActivities;

    public static BetdroidApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppTimeStats.applicationLaunch = System.currentTimeMillis();
        handler = new Handler(Looper.getMainLooper());
        brandConfig = new BrandConfig();
        eventBus = new EventBus();
        LocaleHelper.init(this);
        EnvironmentManager.getCurrentEnvironmentConfig(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        networkManager = new NetworkManager(this);
        networkManager.registerConnectionListener(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                AppState.appHasActiveActivity.set(++startedActivities > 0);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                AppState.appHasActiveActivity.set(--startedActivities > 0);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** The network went: the no-connection screen shows, and the portal reloads once it is back. */
    @Override
    public void onDisconnected() {
        networkChanged = true;
        AppHelper.getInstance().showConnectionFailedActivity(this);
    }

    @Override
    public void onConnected() {
    }

    public Handler getHandler() {
        return handler;
    }

    public NetworkManager getNetworkManager() {
        return networkManager;
    }

    public BrandConfig getBrandConfig() {
        return brandConfig;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /** The logged-in user's free bets. */
    public FreebetStorage getFreebetStorage() {
        return freebetStorage;
    }

    /** The logged-in user's data; null while nobody is logged in. */
    public Userdata getUserData() {
        return com.dalmenia.betdroid_lib.login.Session.instance().getUserData();
    }

    /** The login workflow the POS session is in; 0 when there is none. */
    public int getWorkFlowType() {
        return com.dalmenia.betdroid_lib.login.Session.instance().getWorkFlowType();
    }

    /** The country the backend places the device in, from the start-up config load. */
    public String getCountryID() {
        return countryID;
    }

    public void setCountryID(String countryID) {
        this.countryID = countryID;
    }

    public boolean isNetworkChanged() {
        return networkChanged;
    }

    public void setNetworkChanged(boolean networkChanged) {
        this.networkChanged = networkChanged;
    }

    public boolean isWebEngineInitialized() {
        return webEngineInitialized;
    }

    public void setWebEngineInitialized(boolean webEngineInitialized) {
        this.webEngineInitialized = webEngineInitialized;
    }

    public void setAppinitilized(boolean appInitialized) {
        this.appInitialized = appInitialized;
    }

    public void setDeviceIdSentToWeb(boolean deviceIdSentToWeb) {
        this.deviceIdSentToWeb = deviceIdSentToWeb;
    }
}
