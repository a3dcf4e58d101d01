package com.dalmenia.betdroid_lib.util;

import android.content.Context;
import android.net.Uri;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.PortalConfig;
import com.dalmenia.betdroid_lib.ui.activity.PaymentWebViewActivity;

/**
 * Opens the portal's account pages in the app's browser (the deposit in the cashier's page), at the paths the
 * start-up config's portal block gives.
 */
public class PortalPageStarter {

    /** The pages, by the name that deep links use. */
    public enum PortalPage {
        REGISTRATION("registration"),
        DEPOSIT("deposit"),
        DEPOSIT_LIMITS("depositlimits"),
        SELF_EXCLUSION("selfexclusion"),
        TRANSACTION_HISTORY("transactionhistory"),
        MY_BONUSES("mybonuses"),
        MY_BONUS_HISTORY("mybonushistory");

        private final String internalName;

        PortalPage(String internalName) {
            this.internalName = internalName;
        }

        public String getInternalName() {
            return internalName;
        }
    }

    private static PortalConfig config() {
        return AppConfig.instance().getPortalConfig();
    }

    private static void open(Context context, String path) {
        SystemHelper.openUrlInInternalBrowser(context, config().getPortalUrl() + path);
    }

    /** The registration; wm (the web master id) and backToPage go to the page when given. */
    public static void registration(Context context, String wm, String backToPage) {
        Uri.Builder url = Uri.parse(config().getPortalUrl() + config().getRegistrationPath()).buildUpon();
        if (wm != null) url.appendQueryParameter("wm", wm);
        if (backToPage != null) url.appendQueryParameter("backToPage", backToPage);
        SystemHelper.openUrlInInternalBrowser(context, url.build().toString());
    }

    public static void deposit(Context context) {
        PaymentWebViewActivity.start(context, PaymentWebViewActivity.PaymentCallPlace.UNDEFINED, false);
    }

    public static void depositLimits(Context context) {
        open(context, config().getDepositLimitsPath());
    }

    public static void selfExclusion(Context context) {
        open(context, config().getSelfExclusionPath());
    }

    public static void transactionHistory(Context context) {
        open(context, config().getTransactionHistoryPath());
    }

    public static void myBonuses(Context context) {
        open(context, config().getMyBonusesPath());
    }

    public static void myBonusHistory(Context context) {
        open(context, config().getMyBonusHistoryPath());
    }
}
