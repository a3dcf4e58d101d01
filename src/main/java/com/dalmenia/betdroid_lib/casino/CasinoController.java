package com.dalmenia.betdroid_lib.casino;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;

/**
 * The casino the app offers (when the start-up config enables it) and the game category to show in it.
 */
public class CasinoController {

    private volatile String currentCategoryID;

    public boolean isEnabled() {
        return AppConfig.instance().getCasinoConfig().isEnable();
    }

    public void setCurrentCategoryID(String categoryID) {
        currentCategoryID = categoryID;
    }
}
