/*
 * Holds the process-wide services and state that other code reaches through the static instance().
 * onCreate publishes the instance first, then builds the main-thread handler, the brand config,
 * the event bus, the locale, the environment, the image loader and the network monitor, and only
 * then the hub connection controller. Activity lifecycle callbacks feed the minimize tracker,
 * which drives AppState.appHasActiveActivity, and they set AppHelper's current activity. As the
 * network listener, a lost connection marks networkChanged and raises the no-connection screen.
 * The rest are getters and setters, some built lazily on first call, for data that other code
 * loads and stores here.
 */
package com.dalmenia.betdroid_lib;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dalmenia.betdroid_lib.betslip.LocalBetSlip;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.brandconfig.BrandConfig;
import com.dalmenia.betdroid_lib.casino.CasinoController;
import com.dalmenia.betdroid_lib.environments.EnvironmentManager;
import com.dalmenia.betdroid_lib.eventbus.ApplicationEventBus;
import com.dalmenia.betdroid_lib.freebet.FreebetStorage;
import com.dalmenia.betdroid_lib.gcm.AppGcmHelper;
import com.dalmenia.betdroid_lib.login.Session;
import com.dalmenia.betdroid_lib.network.signalr.HubConnectionController;
import com.dalmenia.betdroid_lib.network.signalr.HubDataObserver;
import com.dalmenia.betdroid_lib.pos.MyFreeSpins;
import com.dalmenia.betdroid_lib.pos.NoPointsConfig;
import com.dalmenia.betdroid_lib.pos.SiteCoreData;
import com.dalmenia.betdroid_lib.pos.Userdata;
import com.dalmenia.betdroid_lib.pos.bonuses.MyBonuses;
import com.dalmenia.betdroid_lib.pos.tournament.TournamentData;
import com.dalmenia.betdroid_lib.search.Result;
import com.dalmenia.betdroid_lib.util.AppMinimizeRestoreTracker;
import com.dalmenia.betdroid_lib.util.Colors;
import com.dalmenia.betdroid_lib.util.LocaleHelper;
import com.dalmenia.betdroid_lib.util.NetworkManager;
import com.ivy.bwinwebviewengine.util.AppTimeStats;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import geolocation.com.GeoLocationManager;
import geolocation.com.IpChangeReciever;

import java.util.List;

/**
 * The app: its services, set up in the order the rest needs them.
 */
public class BetdroidApplication extends Application implements NetworkManager.ConnectionListener {

    /**
     * Set once in onCreate; instance() returns null to any code that runs earlier.
     */
    private static BetdroidApplication instance;

    private Handler handler;
    private NetworkManager networkManager;
    private BrandConfig brandConfig;
    private ApplicationEventBus eventBus;
    /**
     * Like the other final fields, this is built with the object before onCreate runs, so its
     * getter never returns null.
     */
    private final FreebetStorage freebetStorage = new FreebetStorage();
    /**
     * Volatile makes a write from one thread visible to a later read on any other. Each access is
     * a single read or write, with no check-then-set.
     */
    private volatile String countryID;
    /**
     * Set by onDisconnected and cleared only through setNetworkChanged; nothing here resets it
     * when the network returns.
     */
    private volatile boolean networkChanged;
    private volatile boolean webEngineInitialized;
    private volatile boolean appInitialized;
    private volatile boolean deviceIdSentToWeb;
    private final AppMinimizeRestoreTracker minimizeTracker = new AppMinimizeRestoreTracker();
    private HubConnectionController hubConnectionController;
    private GeoLocationManager geoLocationManager;
    private boolean fromLogin;
    private Colors colorTools;
    private List<NoPointsConfig> noPointsConfigs;
    private LocalBetSlip betSlip;
    private Result lastResult;
    private final RTC mRTC = new RTC();
    private final FontIcons mFontIcons = new FontIcons();
    private SiteCoreData mSiteCoreData;
    private List<TournamentData> mTournamentsDataList;
    private final CasinoController casinoController = new CasinoController();
    private final MyBonuses mMyBonuses = new MyBonuses();
    private final MyFreeSpins mMyFreeSpins = new MyFreeSpins();

    public static BetdroidApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before any other step, so a later set-up step that calls instance() gets this
        // object instead of null.
        instance = this;
        AppTimeStats.applicationLaunch = System.currentTimeMillis();
        AppUncaughtExceptionHelper.initUncaughtExceptionHandler(this);
        // Bound to the main looper, so work posted from a background thread runs on the main
        // thread, as InitializeManager does after its loads.
        handler = new Handler(Looper.getMainLooper());
        brandConfig = new BrandConfig();
        eventBus = new ApplicationEventBus();
        LocaleHelper.init(this);
        EnvironmentManager.getCurrentEnvironmentConfig(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        networkManager = new NetworkManager(this);
        // From here on, this object receives onDisconnected and onConnected.
        networkManager.registerConnectionListener(this);
        // The IP change receiver hears connectivity broadcasts only for brands whose config
        // requires GeoComply.
        if (brandConfig.isGeoComplyRequired()) {
            registerReceiver(new IpChangeReciever(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // The hub connection follows the config and the app's visibility.
        hubConnectionController = new HubConnectionController(this, AppConfig.instance());
        // Registered last, after every service above exists; it sees the activities started from
        // then on.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                minimizeTracker.onActivityStarted();
                // The atomic flag copies the tracker's answer after each start and stop, so code
                // on other threads can read it without touching the tracker.
                AppState.appHasActiveActivity.set(minimizeTracker.hasActiveActivity());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                minimizeTracker.onActivityStopped();
                AppState.appHasActiveActivity.set(minimizeTracker.hasActiveActivity());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Android pauses the old activity before it resumes the new one, so this runs
                // after the clear below and the field holds the newly resumed activity.
                AppHelper.getInstance().setCurrentContentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Between a pause and the next resume, getCurrentContentActivity returns null.
                AppHelper.getInstance().setCurrentContentActivity(null);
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
        // The flag is set before the screen is raised. AppHelper drops the call while its
        // no-connection screen already shows, so repeated losses open only one screen.
        networkChanged = true;
        AppHelper.getInstance().showConnectionFailedActivity(this);
    }

    /**
     * Nothing happens on reconnect here; networkChanged stays true until some caller clears it.
     */
    @Override
    public void onConnected() {
    }

    public AppMinimizeRestoreTracker getMinimizeTracker() {
        return minimizeTracker;
    }

    /** The one hub connection the live-update observers share. */
    public HubDataObserver getHubDataObserver() {
        // Valid only after onCreate has built the controller; an earlier call throws
        // NullPointerException.
        return hubConnectionController.getDataObserver();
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

    public ApplicationEventBus getEventBus() {
        return eventBus;
    }

    /** The logged-in user's free bets. */
    public FreebetStorage getFreebetStorage() {
        return freebetStorage;
    }

    /** The logged-in user's data; null while nobody is logged in. */
    public Userdata getUserData() {
        // Read from Session on each call; nothing is cached here.
        return Session.instance().getUserData();
    }

    /** The login workflow the POS session is in; 0 when there is none. */
    public int getWorkFlowType() {
        return Session.instance().getWorkFlowType();
    }

    /** The country the backend places the device in, from the start-up config load. */
    public String getCountryID() {
        return countryID;
    }

    public void setCountryID(String countryID) {
        // InitializeManager.updateRegion writes this from the config's geolocation data, and only
        // when that data is present.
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

    /** Made on first use, on the main thread: its delayed checks run there. */
    public synchronized GeoLocationManager getGeoLocationManager() {
        // Synchronized, so two first callers still build only one manager; each later call returns
        // that same manager.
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
        // For example, force false on a registered device skips registration, and force true still
        // does nothing when isDeviceSupportGcm is false.
        if (isDeviceSupportGcm() && (force || !isRegisteredOnGCM())) {
            AppGcmHelper.registerOnGCM(this);
        }
    }

    /** Participant colours per sport. */
    public Colors getColorTools() {
        // Built on the first call with this context, then kept and reused on later calls.
        if (colorTools == null) {
            colorTools = new Colors(this);
        }
        return colorTools;
    }

    /** The events and leagues whose tennis points are hidden from logged-out users; null until the config has them. */
    public List<NoPointsConfig> getNoPointsConfigs() {
        return noPointsConfigs;
    }

    public void setNoPointsConfigs(List<NoPointsConfig> configs) {
        // InitializeManager.onConfigLoaded replaces this on every config load and sets null when
        // the config carries no list.
        noPointsConfigs = configs;
    }

    /** The app's bet slip. */
    public LocalBetSlip getBetSlip() {
        // The slip is made once, on the first call; every caller then shares that one object.
        if (betSlip == null) {
            betSlip = new LocalBetSlip(this);
        }
        return betSlip;
    }

    public Result getLastResult() {
        return lastResult;
    }

    public void setLastResult(Result result) {
        // Each call overwrites the last result; nothing here keeps earlier ones.
        lastResult = result;
    }

    public RTC getRTC() {
        return mRTC;
    }

    public FontIcons getFontIcons() {
        return mFontIcons;
    }

    /** The site's content store items; null until they are loaded. */
    public SiteCoreData getSiteCoreData() {
        return mSiteCoreData;
    }

    public void setSiteCoreData(SiteCoreData siteCoreData) {
        // InitializeManager stores the loaded items here on the main thread, before it tells its
        // listeners.
        mSiteCoreData = siteCoreData;
    }

    /** The special tournaments last loaded, or null. */
    public List<TournamentData> getTournamentsDataList() {
        return mTournamentsDataList;
    }

    public void setTournamentsDataList(List<TournamentData> tournamentsDataList) {
        mTournamentsDataList = tournamentsDataList;
    }

    public CasinoController getCasinoController() {
        return casinoController;
    }

    /** The user's bonuses: their count, which the header's badge shows. */
    public MyBonuses getMyBonuses() {
        return mMyBonuses;
    }

    public MyFreeSpins getMyFreeSpins() {
        return mMyFreeSpins;
    }
}
