package com.dalmenia.betdroid_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalmenia.betdroid_lib.betslip.AbstractBetSlip;
import com.dalmenia.betdroid_lib.betslip.BetslipFooterBuilder;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.pos.Balance;
import com.dalmenia.betdroid_lib.pos.PosData;
import com.dalmenia.betdroid_lib.pos.PosManager;
import com.dalmenia.betdroid_lib.pos.Userdata;
import com.dalmenia.betdroid_lib.ui.activity.AlertActivity;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.activity.MainActivity;
import com.dalmenia.betdroid_lib.util.Broadcast;

import java.util.List;

/**
 * App-wide screen helpers: the home screen's class, the no-connection screen, the balance.
 */
public class AppHelper {

    private static final AppHelper INSTANCE = new AppHelper();

    public static AppHelper getInstance() {
        return INSTANCE;
    }

    private boolean connectionFailedActivityShown;
    private Activity currentContentActivity;

    public Class<? extends Activity> getHomeActivityClass() {
        return MainActivity.class;
    }

    /** Shows the no-connection screen unless it already shows. */
    public void showConnectionFailedActivity(Context context) {
        if (connectionFailedActivityShown) return;
        connectionFailedActivityShown = true;
        Intent intent = new Intent(context, AlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("error_message", R.string.no_connection_message);
        intent.putExtra("error_button_text", R.string.no_connection_retry);
        context.startActivity(intent);
    }

    public void onStartConnectionFailedActivity(Activity activity) {
        connectionFailedActivityShown = true;
    }

    public void onResumeConnectionFailedActivity(Activity activity) {
    }

    public void onPauseConnectionFailedActivity() {
    }

    public void onStopConnectionFailedActivity() {
        connectionFailedActivityShown = false;
    }

    /** The settings screen's lifecycle; nothing app-wide depends on it yet. */
    public void onStartPrefsActivity(Activity activity) {
    }

    public void onResumePrefsActivity(Activity activity) {
    }

    public void onPausePrefsActivity() {
    }

    public void onStopPrefsActivity() {
    }

    /** Fetches the logged-in user's balance in the background; MY_BALANCE_UPDATED carries it. */
    public void updateUserBalance() {
        if (!Authorize.instance().isLoggedIn()) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PosData data = PosManager.instance().getQuickDepositData();
                if (data != null && data.getBalance() != null) onUserBalance(data.getBalance());
            }
        }).start();
    }

    /** Keeps the balance in the user's data and sends MY_BALANCE_UPDATED {amount, currency}. */
    public void onUserBalance(Balance balance) {
        Userdata userdata = BetdroidApplication.instance().getUserData();
        if (userdata == null) return;
        userdata.setBalance(balance);
        Broadcast.sendBroadcast(BetdroidApplication.instance(), Broadcast.Event.MY_BALANCE_UPDATED,
                new String[]{balance.toAmountString(), balance.getCurrency()});
    }

    /** Whether the url is one of the portal pages the config blocks for the app (the "vanilla" pages). */
    public static boolean isVanillaBlocked(String url) {
        List<String> blocked = AppConfig.instance().getVanillablockeddataConfig().getBlockedUrls();
        if (url == null || blocked == null) return false;
        for (String page : blocked) {
            if (url.contains(page)) return true;
        }
        return false;
    }

    /** The activity in front, or null while none is resumed. */
    public Activity getCurrentContentActivity() {
        return currentContentActivity;
    }

    void setCurrentContentActivity(Activity activity) {
        currentContentActivity = activity;
    }

    public boolean hasBetDetailsAAMSInfo() {
        return false;
    }

    /** The brand's bet slip footer rows. */
    public BetslipFooterBuilder instantiateBetslipFooterBuilder(HomeActivity activity, AbstractBetSlip betSlip) {
        return new BetslipFooterBuilder(activity, betSlip);
    }

    public Activity getCurrentActivity() {
        return getCurrentContentActivity();
    }
}
