package com.dalmenia.betdroid_lib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.brandconfig.BrandConfig;
import com.dalmenia.betdroid_lib.data.UpdateDataListener;
import com.dalmenia.betdroid_lib.exceptions.HttpConnectionError;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigInfo;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigLoadTask;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.GeneralConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.PlayMarketConfig;
import com.dalmenia.betdroid_lib.pos.GeoLocationData;
import com.dalmenia.betdroid_lib.pos.NoPointsConfig;
import com.dalmenia.betdroid_lib.pos.NotLoggedInException;
import com.dalmenia.betdroid_lib.pos.PosManager;
import com.dalmenia.betdroid_lib.pos.SiteCoreData;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.dalmenia.betdroid_lib.ui.activity.AlertActivity;
import com.dalmenia.betdroid_lib.ui.activity.CountryChangeAlertActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;


/**
 * The start-up: loads the config from the backend, applies it, and applies the gates it carries (region,
 * version, maintenance); then the site's content store items.
 */
public class InitializeManager {

    public static final int DIALOG_NONE = 0;
    public static final int DIALOG_UPDATE_REQUIRED = 1;
    /** A Play Market build in a country its list does not allow. */
    public static final int DIALOG_REGION_NOT_ALLOWED = 2;
    public static final int DIALOG_MAINTENANCE = 3;
    /** The config switched the app off (for this country). */
    public static final int DIALOG_APP_NOT_ALLOWED = 4;

    private static final InitializeManager INSTANCE = new InitializeManager();

    public static InitializeManager getInstance() {
        return INSTANCE;
    }

    private final List<UpdateDataListener<SiteCoreData>> mSiteCoreListeners = new ArrayList<>();
    private volatile boolean loading;
    private boolean reminderDialogShown;

    /** Loads the config off the main thread, unless a load is running; then applies it on the main thread. */
    public synchronized void loadConfig() {
        if (loading) return;
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                DynaconConfigLoadTask task = new DynaconConfigLoadTask(true);
                task.doUpdate();
                final DynaconConfigInfo info = task.getInfo();
                loading = false;
                BetdroidApplication.instance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onConfigLoaded(info);
                    }
                });
            }
        }, "config-load").start();
    }

    void onConfigLoaded(DynaconConfigInfo info) {
        if (info == null) return;
        updateRegion(info.geoLocationData);
        AppConfig.instance().apply(info);
        // the config's SiteCore block names the tennis events and leagues without points: a JSON list in a text
        String noPoints = info.siteCoreConfig != null ? info.siteCoreConfig.getNoPointInTennis() : null;
        BetdroidApplication.instance().setNoPointsConfigs(noPoints == null ? null
                : new Gson().<List<NoPointsConfig>>fromJson(noPoints, new TypeToken<List<NoPointsConfig>>() {}.getType()));
        loadSiteCoreData();
        showGateDialog(BetdroidApplication.instance(), getDialogAccordingToRegionCheck());
    }

    public void updateRegion(GeoLocationData geoLocationData) {
        if (geoLocationData != null) {
            BetdroidApplication.instance().setCountryID(geoLocationData.getCountryId());
        }
    }

    /** Which gate stops the app, in order: switched off, Play Market country, maintenance, version. */
    public static int getDialogAccordingToRegionCheck() {
        GeneralConfig general = AppConfig.instance().getGeneralConfig();
        if (!general.isEnableApp()) return DIALOG_APP_NOT_ALLOWED;
        if (isAppFromPlayMarketAndCountryNotAllowed()) return DIALOG_REGION_NOT_ALLOWED;
        if (general.isEnableMaintenance()) return DIALOG_MAINTENANCE;
        if (general.getLastSupportedVersionCode() > ActivityHelper.versionCode(BetdroidApplication.instance())) {
            return DIALOG_UPDATE_REQUIRED;
        }
        return DIALOG_NONE;
    }

    /** Installed from a store the Play Market config names, in a country its list (white or black) rules out. */
    public static boolean isAppFromPlayMarketAndCountryNotAllowed() {
        PlayMarketConfig playMarket = AppConfig.instance().getPlayMarketConfig();
        if (!playMarket.isEnabled() || playMarket.getInstallers() == null) return false;
        BetdroidApplication app = BetdroidApplication.instance();
        PackageManager pm = app.getPackageManager();
        String installer = pm.getInstallerPackageName(app.getPackageName());
        if (installer == null || !playMarket.getInstallers().contains(installer)) return false;
        String country = app.getCountryID();
        boolean listed = false;
        for (String c : playMarket.getCountryList()) {
            if (c.equalsIgnoreCase(country)) listed = true;
        }
        return playMarket.getListMode() == BrandConfig.RegionsListMode.WHITE_LIST ? !listed : listed;
    }

    private void showGateDialog(Context context, int dialog) {
        if (dialog == DIALOG_NONE) return;
        boolean region = dialog == DIALOG_REGION_NOT_ALLOWED || dialog == DIALOG_APP_NOT_ALLOWED;
        if (dialog == DIALOG_UPDATE_REQUIRED) {
            if (reminderDialogShown) return;
            reminderDialogShown = true;
        }
        Intent intent = new Intent(context, region ? CountryChangeAlertActivity.class : AlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("error_message", region ? R.string.error_region_not_allowed_ps
                : dialog == DIALOG_MAINTENANCE ? R.string.maintenance_message : R.string.update_required_message);
        intent.putExtra("error_button_text", region ? R.string.site_re_direction_text : R.string.alert_dialog_button_ok);
        context.startActivity(intent);
        if (dialog == DIALOG_REGION_NOT_ALLOWED) Tracker.handleNotAllowedCountryDialog();
        if (dialog == DIALOG_APP_NOT_ALLOWED) Tracker.handleAppNotAllowedInCountryDialog();
    }

    /** Lets the update reminder show again. */
    public void resetReminderDialog() {
        reminderDialogShown = false;
    }

    /** Loads the site's content store items off the main thread; on the main thread they are kept and the listeners told. */
    private void loadSiteCoreData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final SiteCoreData data = PosManager.instance().getSiteCoreData();
                    BetdroidApplication.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            BetdroidApplication.instance().setSiteCoreData(data);
                            for (UpdateDataListener<SiteCoreData> listener : new ArrayList<>(mSiteCoreListeners)) {
                                listener.onDataReceived(data);
                            }
                        }
                    });
                } catch (NotLoggedInException | HttpConnectionError e) {
                    // no items: the screens show without them
                }
            }
        }, "site-core-load").start();
    }

    /** Told when the site's content store items arrive. */
    public void addSiteCoreListener(UpdateDataListener<SiteCoreData> listener) {
        if (!mSiteCoreListeners.contains(listener)) {
            mSiteCoreListeners.add(listener);
        }
    }

    public void removeSiteCoreListener(UpdateDataListener<SiteCoreData> listener) {
        mSiteCoreListeners.remove(listener);
    }
}
