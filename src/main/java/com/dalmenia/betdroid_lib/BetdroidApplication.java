package com.dalmenia.betdroid_lib;

import android.app.Application;

import com.dalmenia.betdroid_lib.pos.NoPointsConfig;
import com.dalmenia.betdroid_lib.util.Colors;

import java.util.List;

/**
 * The application: the one instance that the app's static resources and services are read from.
 * (Minimal: the members the scoreboards call.)
 */
public class BetdroidApplication extends Application {

    private static BetdroidApplication instance;

    private Colors colorTools;
    private List<NoPointsConfig> noPointsConfigs;

    public static BetdroidApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** Participant colours per sport. */
    public Colors getColorTools() {
        if (colorTools == null) {
            colorTools = new Colors(this);
        }
        return colorTools;
    }

    /** The events and leagues whose tennis points are hidden from logged-out users; null until the config has them. */
    public List<NoPointsConfig> getNoPointsConfigs() {
        return noPointsConfigs;
    }
}
