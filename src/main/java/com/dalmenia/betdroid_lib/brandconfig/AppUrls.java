package com.dalmenia.betdroid_lib.brandconfig;

import android.net.Uri;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.PortalConfig;

/**
 * The app's web addresses, made from the start-up config.
 */
public class AppUrls {

    public static Portal portal() {
        return new Portal();
    }

    public static class Portal {
        /** The portal page the home screen shows: the config's web url, else the one already loaded. */
        public String getmWrapperBaseUrl() {
            String url = AppConfig.instance().getPortalConfig().getmWebUrl();
            return url != null ? url : Prefs.getLobbyurl(BetdroidApplication.instance());
        }

        /** The early-payout terms page on the portal. */
        public String getHelpEarlyPayoutTac() {
            PortalConfig config = AppConfig.instance().getPortalConfig();
            return config.getPortalUrl() + config.getHelpEarlyPayoutTacPath();
        }

        /** The promotion's page on the portal. */
        public String getPromotionDetail(String promotionId) {
            PortalConfig config = AppConfig.instance().getPortalConfig();
            return config.getPortalUrl() + config.getPromotionDetailPath() + Uri.encode(promotionId);
        }
    }

    public static Casino casino() {
        return new Casino();
    }

    public static class Casino {
        /** The casino game's page on the portal. */
        public String getCasinoGame(String gameId) {
            PortalConfig config = AppConfig.instance().getPortalConfig();
            return config.getPortalUrl() + config.getCasinoGamePath() + Uri.encode(gameId);
        }
    }
}
