package com.dalmenia.betdroid_lib.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dalmenia.betdroid_lib.InitializeManager;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;

/**
 * The data the app loads at start (the start-up config): tells whether it is still loading and broadcasts
 * once it first arrives.
 */
public class DataPreloader implements AppConfig.ConfigListener {

    private static final String ACTION_FIRST_DATA_PRELOADED = DataPreloader.class.getName() + ".FIRST_DATA_PRELOADED";
    private static DataPreloader instance;

    private final Context context;

    private DataPreloader(Context context) {
        this.context = context.getApplicationContext();
        AppConfig.instance().addConfigListener(this);
    }

    public static synchronized DataPreloader getInstance(Context context) {
        if (instance == null) {
            instance = new DataPreloader(context);
        }
        return instance;
    }

    /** Whether the start-up data is still loading; starts the load when nothing has loaded it yet. */
    public boolean isPreloadData() {
        if (AppConfig.instance().isLoaded()) {
            return false;
        }
        InitializeManager.getInstance().loadConfig();
        return true;
    }

    public void registerReceiverFirstDataPreloaded(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_FIRST_DATA_PRELOADED));
    }

    public void unregisterReceiverDataPreloaded(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public void onConfigObtained(AppConfig appConfig) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_FIRST_DATA_PRELOADED));
    }
}
